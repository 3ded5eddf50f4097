package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM kit's RongExtensionManager: the registered extension modules,
 * whose plugins RongExtension shows on its plugin board.
 */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }
}

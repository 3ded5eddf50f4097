/*
 * Creates a presenter for a view by reflection, taking the presenter class from the first type
 * argument of the view class's direct generic superclass.
 */
package com.zallavio.chengjiao.presenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class DefaultPresenterFactory implements PresenterFactory {

    public DefaultPresenterFactory() {

    }

    @Override
    public <T extends BasePresenter, V extends BaseView> T create(V view) {
        // Only the direct superclass is read: a view extending Base<P> works, but a subclass of
        // that view sees a non-parameterized superclass and gets null.
        Type type = view.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) view.getClass().getGenericSuperclass();
            Type[] arguments = pt.getActualTypeArguments();
            if (arguments.length > 0) {
                Class<T> presenterClass = (Class<T>) arguments[0];
                try {
                    // Only public constructors are tried, in the order reflection returns them;
                    // the first with no parameters, or with one parameter that can accept this
                    // factory, builds the presenter.
                    Constructor<?>[] constructors = presenterClass.getConstructors();
                    for (Constructor<?> constructor : constructors) {
                        if (constructor != null) {
                            if (constructor.getParameterTypes() == null || constructor.getParameterTypes().length == 0) {
                                return (T) constructor.newInstance();
                            } else if (constructor.getParameterTypes() != null
                                    && constructor.getParameterTypes().length == 1) {
                                //第一个参数必须是PresenterFactory类型
                                if (constructor.getParameterTypes()[0].isAssignableFrom(getClass()))
                                    return (T) constructor.newInstance(this);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reflection failures are printed and fall through to return null, which
                    // callers must handle.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}

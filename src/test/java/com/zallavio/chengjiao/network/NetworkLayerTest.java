/*
 * Checks the path screens use for API calls: a call is composed with
 * SchedulersCompat.applyApiSchedulers and subscribed with a ViewObserver bound to a view that
 * reports itself active. A response reaching onNextInActive and a Throwable reaching showError
 * both land in one shared result slot, which subscribe waits on. The last test follows the app's
 * own start with an expired token through to the login screen.
 */
package com.zallavio.chengjiao.network;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.api.ApiException;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.api.ApiResponse;
import com.zallavio.chengjiao.bean.HomeBannerBean;
import com.zallavio.chengjiao.presenter.BaseView;
import com.zallavio.chengjiao.presenter.ViewObserver;
import com.zallavio.chengjiao.ui.WelcomeActivity;
import com.zallavio.chengjiao.ui.login.LoginOneStepActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The network layer's rules against the backend stand-in: what reaches onNext, what becomes an
 * ApiException, and what an expired login leads to.
 */
public class NetworkLayerTest extends AppTestBase {
    /**
     * A one-element array, so the anonymous view and the observer can both write to it. subscribe
     * waits until it is non-null, so each test makes one call.
     */
    private final Object[] result = new Object[1];

    private final BaseView view = new BaseView() {
        @Override
        public void showError(Throwable e, boolean isShowToast) {
            result[0] = e;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public boolean isActive() {
            return true;
        }
    };

    private <T> void subscribe(io.reactivex.Observable<ApiResponse<T>> call) {
        call.compose(SchedulersCompat.<ApiResponse<T>>applyApiSchedulers()).safeSubscribe(new ViewObserver<ApiResponse<T>>(view) {
            @Override
            protected void onNextInActive(ApiResponse<T> response) {
                result[0] = response;
            }
        });
        // The wait ends on either outcome: success fills result from onNextInActive, failure from
        // showError.
        waitFor(() -> result[0] != null);
    }

    @Test
    public void aSuccessfulAnswerReachesOnNext() {
        signIn("13800000001", false);
        subscribe(ApiFactory.getApiService().getHomeBanner());
        // An unchecked cast from Object. It holds only because this call ended in onNextInActive,
        // not showError.
        List<HomeBannerBean> banners = ((ApiResponse<List<HomeBannerBean>>) result[0]).getData();
        assertFalse(banners.isEmpty());
    }

    @Test
    public void aFailedCodeBecomesAnApiExceptionWithTheServersMessage() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("password", "wrong1");
        // Password login with a wrong password. The server's failure code must arrive in showError
        // as an ApiException carrying the server's text, not as a response.
        params.put("loginType", 2);
        subscribe(ApiFactory.getApiService().login(params));
        ApiException e = (ApiException) result[0];
        assertEquals("手机号或密码错误", e.getMessage());
        // Compared only against ApiResponse.SUCCESS, so any non-success code passes.
        assertTrue(e.getErrorCode() != ApiResponse.SUCCESS);
    }

    @Test
    public void anExpiredLoginLeadsToTheLoginScreen() {
        signIn("13800000001", false);
        // Only the token is replaced, so the start still goes to MainActivity first. The
        // assertions then expect the login screen and a cleared stored login.
        User.get().getStoreLoginInfo().setToken("expired");
        launch(WelcomeActivity.class);
        assertTrue(next() instanceof MainActivity);
        assertTrue(next() instanceof LoginOneStepActivity);
        assertNull(User.get().getStoreLoginInfo());
    }
}

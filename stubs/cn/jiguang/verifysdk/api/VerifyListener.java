package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JiGuang's JVerification SDK: the answer to a sign-in request (code 6000 with the
 * token in content on success).
 */
public interface VerifyListener {

    void onResult(int code, String content, String operator);
}

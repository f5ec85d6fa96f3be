// Stand-in for the Bmob pay plugin: the payment result callback.
package c.b;

public interface PListener {
    void unknow();

    void succeed();

    void orderId(String orderId);

    void fail(int code, String reason);
}

// Stand-in for the Bmob push SDK: the action and extra names of its push broadcast.
package cn.bmob.push;

public class PushConstants {
    public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
    public static final String EXTRA_PUSH_MESSAGE_STRING = "msg";
}

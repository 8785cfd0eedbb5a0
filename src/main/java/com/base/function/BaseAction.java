/*
 * Callback interfaces that take zero to five arguments and return nothing. creteAction hands its
 * argument back with T inferred from the call.
 */
package com.base.function;

public class BaseAction {

    /**
     * 原样返回传入的函数对象
     */
    public static <T> T creteAction(T functionInterface) {
        // No wrapping takes place: the same reference comes back, including null.
        return functionInterface;
    }

    /**
     *  无参数，无返回值
     */
    public interface Action {
        void action();
    }

    /**
     * 1个参数，无返回值
     */
    public interface Action1<T> {
        void action(T t);
    }

    /**
     * 2个参数，无返回值
     */
    public interface Action2<T, A> {
        void action(T t, A a);
    }

    /**
     * 3个参数，无返回值
     */
    public interface Action3<T, A, B> {
        void action(T t, A a, B b);
    }

    /**
     * 4个参数，无返回值
     */
    public interface Action4<T, A, B, C> {
        void action(T t, A a, B b, C c);
    }

    /**
     * 5个参数，无返回值
     */
    public interface Action5<T, A, B, C, D> {
        void action(T t, A a, B b, C c, D d);
    }
}

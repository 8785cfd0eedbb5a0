/*
 * Function interfaces that take zero to five arguments and return a value. creteFunction returns
 * its argument unchanged, with T inferred from the call.
 */
package com.base.function;

public class BaseFunction {

    /**
     * 原样返回传入的函数对象
     */
    public static <T> T creteFunction(T functionInterface) {
        return functionInterface;
    }

    /**
     *  无参数，带返回值的方法类型
     */
    public interface Function<T> {
        T action();
    }

    /**
     *  带参数带返回值的方法类型
     */
    public interface Function1<T, A> {
        /**
         * In every interface here the last type parameter is the return type and the ones before
         * it are the argument types, so Function1<T, A> maps a T to an A.
         */
        A action(T t);
    }

    /**
     *  带参数带返回值的方法类型
     */
    public interface Function2<T, A, B> {
        B action(T t, A a);
    }

    /**
     *  带参数带返回值的方法类型
     */
    public interface Function3<T, A, B, C> {
        C action(T t, A a, B b);
    }

    /**
     *  带参数带返回值的方法类型
     */
    public interface Function4<T, A, B, C, D> {
        D action(T t, A a, B b, C c);
    }

    /**
     *  带参数带返回值的方法类型
     */
    public interface Function5<T, A, B, C, D, E> {
        E action(T t, A a, B b, C c, D d);
    }
}

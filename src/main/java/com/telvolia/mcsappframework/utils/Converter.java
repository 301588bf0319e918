/*
 * Declares a one-method conversion from a value of type E to T.
 */
package com.telvolia.mcsappframework.utils;

public interface Converter<T , E>{
    T convert(E e);
}

package com.qihoo360.accounts.api.http.m;

/**
 * The data a request brought back.
 */
public class Result<T> {

    /**
     * Null until a request sets it.
     */
    public T data;
}

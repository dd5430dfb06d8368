package com.galbevel.newconcept.net.data;

/**
 * Wrapper of every server reply; only the "data" field is read.
 */
public class BaseResponse<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

/*
 * Receives a server call's outcome: either the parsed result or an error text.
 */
package cylario.free.sms.apiCalling.listeners;

public interface RetrofitListener<T> {

    void onResponseSuccess(T result, String methodType);

    void onResponseError(String error, String methodType);
}

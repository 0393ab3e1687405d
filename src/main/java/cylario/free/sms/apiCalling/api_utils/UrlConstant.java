/*
 * Groups shared network constants as interface fields: the API base URL, connection and socket
 * timeout values with larger ones for image uploads, and error-response field names.
 */
package cylario.free.sms.apiCalling.api_utils;

public class UrlConstant {

    public interface UrlPath {
        String BASEURL = "https://api.freesms.example/";
    }

    public interface TimeOut {

        int CONNECTION_TIME_OUT = 60;
        int SOCKET_TIME_OUT = 60;

        int IMAGE_UPLOAD_CONNECTION_TIMEOUT = 120;
        int IMAGE_UPLOAD_SOCKET_TIMEOUT = 120;

    }

    public interface ErrorClass {

        String STATUS = "status";
        String CODE = "code";
        String MESSAGE = "message";
        String DEVELOPER_MESSAGE = "developerMessage";
    }
}

/*
 * Contract for an object that writes one HTTP request and reads its response over a connection. It
 * covers request headers, an optional body sink, flushing and finishing the request, then response
 * headers and a response body source. Cancel and connection access sit alongside these steps.
 */
package app.http;

import app.network.Request;
import app.network.Response;
import app.network.ResponseBuilder;

import app.network2.NetConnection;

import app.io.DataSink;
import app.io.DataSource;

import java.io.IOException;

public interface RequestResponseCodec {
    void cancel();

    DataSink createRequestBody(Request request, long contentLength);

    void finishRequest() throws IOException;

    void flushRequest() throws IOException;

    DataSource openResponseSource(Response response);

    ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException;

    long reportedLength(Response response);

    void writeRequestHeaders(Request request) throws IOException;

    NetConnection connection();
}

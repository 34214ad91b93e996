/*
 * Stand-in for the app's backend service (the real one can't be had): one route's work. The
 * returned object holds the reply's top-level fields (lists go under "list"); StubServer adds
 * "code":0. Runs inside synchronized (store).
 */
package backend;

import com.google.gson.JsonObject;

public interface Handler {
    JsonObject handle(Request request) throws ApiError;
}

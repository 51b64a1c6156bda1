// Stand-in for the Facebook login SDK (a sign-in service, not served here): the answer to a
// GraphRequest, whose data the request's callback gets as a JSONObject.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}

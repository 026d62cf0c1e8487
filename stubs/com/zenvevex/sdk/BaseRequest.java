// Stand-in for the ZenveVex SDK's BaseRequest (not served): the base of the tree's SendLogcatRequest, holding the service name.
package com.zenvevex.sdk;

abstract class BaseRequest {

    final String service;

    BaseRequest(String service) {
        this.service = service;
    }
}

// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): the handle of a sent request, which
// HttpUtils.send returns. Its callers only pass it on, so it has no members.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}

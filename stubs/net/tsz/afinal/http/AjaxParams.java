// Stand-in for afinal's AjaxParams (net.tsz.afinal, served by no registry): the request's form fields and
// files, handed on to loopj's RequestParams.
package net.tsz.afinal.http;

import com.loopj.android.http.RequestParams;

public class AjaxParams extends RequestParams {
}

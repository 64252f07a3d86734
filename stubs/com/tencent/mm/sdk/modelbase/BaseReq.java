/*
 * Plain stand-in for the WeChat SDK (payment and sign-in service, not rebuilt): a request WeChat
 * sends to the app.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}

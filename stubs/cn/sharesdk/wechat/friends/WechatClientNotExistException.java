// Stand-in for ShareSDK's error when the WeChat client is not installed; callers match its simple name.
package cn.sharesdk.wechat.friends;

public class WechatClientNotExistException extends Exception {
}

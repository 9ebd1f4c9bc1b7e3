// Stand-in for ShareSDK's error when the QQ client is not installed; callers match its simple name.
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {
}

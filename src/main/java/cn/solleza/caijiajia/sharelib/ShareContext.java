/*
 * Plain holder of the title, text, image and link that one share sends.
 */
package cn.solleza.caijiajia.sharelib;

/**
 * 分享内容
 */
public class ShareContext {

    public String title;
    public String text;
    // 网络图片地址
    public String imagePath;
    // 本地图片路径
    public String localImagePath;
    public String urlPath;
}

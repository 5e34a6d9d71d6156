package cn.ixtelix.lrapplication.helper;

import android.support.v4.content.FileProvider;

/**
 * 注册Provider需要的类
 */
public class SystemPictureSelectFileProvider extends FileProvider{
}

/*
 * Holds the user-facing texts as static fields and fills them once, when the class is first
 * initialized. If the default locale's language code starts with "zh" they get Chinese texts,
 * otherwise English ones. For example, a default locale of zh_CN makes pullText the Chinese pull
 * label, while en_US and fr_FR both get "Pull to refresh...". Later locale changes do not reach
 * these values, because the static block does not run again.
 */
package com.google.a.i.a.refresh;

import java.util.Locale;

/**
 * Chinese and English strings.
 */
final class Strings {

  /**
   * The fields are public and non-final, so code in this package can overwrite a text after
   * initialization; the values assigned below are only the starting set.
   */
  public static String backText;
  public static String okText;
  public static String cancelText;
  public static String alertTitle;
  public static String promptTitle;
  public static String confirmText;
  public static String ignoreText;
  public static String denyText;
  public static String grantText;
  public static String continueText;
  public static String exitText;
  public static String messageTitle;
  public static String waitText;
  public static String ellipsisText;

  public static String exitQuestion;
  public static String exitPromptTitle;
  public static String errorTitle;

  public static String brokenAppText;
  public static String missingConfigText;
  public static String jailbreakText;

  public static String loadingText;
  public static String needText;
  public static String permissionsText;
  public static String certWarningText;
  public static String checkingTrustedText;
  public static String limitedText;

  /**
   * The refresh header reads these four: pullText, releaseText and refreshingText for its title,
   * and lastUpdateText before the timestamp.
   */
  public static String pullText;
  public static String releaseText;
  public static String refreshingText;
  public static String lastUpdateText;

  public static String chooseAppText;
  public static String downloadAttachText;
  public static String downloadFailText;
  public static String notFoundText;

  public static String selectDateText;
  public static String selectTimeText;

  public static String newMessageText;
  
  /**
   * Final without an initializer, so it must be assigned exactly once in each branch of the static
   * block; dropping either assignment stops compilation.
   */
  public final static String parseErrorText;
  public static String signatureText;

  static {
    // Only the language part is checked, so every Chinese region or script variant takes the first
    // branch.
    boolean isChinese = Locale.getDefault().getLanguage().toLowerCase().startsWith("zh");
    if (isChinese) {
      backText = "返回";
      okText = "确定";
      cancelText = "取消";
      alertTitle = "提醒";
      promptTitle = "提示";
      confirmText = "确认";
      ignoreText = "忽略";
      denyText = "拒绝";
      grantText = "允许";
      continueText = "继续";
      exitText = "退出";
      messageTitle = "消息";
      waitText = "请稍候";
      // The ellipsis is the same in both languages.
      ellipsisText = "...";

      exitQuestion = "确定要退出程序吗？";
      exitPromptTitle = "退出提示";
      errorTitle = "错误提示";

      brokenAppText = "缺少必须的资源!";
      missingConfigText = "应用config文件损坏或不存在!";
      jailbreakText = "Root设备不允许使用本应用!";

      loadingText = "加载中";
      needText = "需要获取您的";
      permissionsText = "使用权限，请允许";
      certWarningText = "该网站的安全证书有问题。";
      checkingTrustedText = "正在安全认证";
      limitedText = "您的应用被限制运行";

      // Each branch must assign every field that callers use; a field missed in one branch stays
      // null for that language.
      pullText = "下拉可以刷新...";
      releaseText = "松开可以刷新...";
      lastUpdateText = "最后更新";
      refreshingText = "刷新中";

      chooseAppText = "选择发送邮件程序";
      downloadAttachText  = "下载附件";
      downloadFailText = "下载失败";
      notFoundText = "未找到可执行的应用";

      selectDateText = "请选择日期";
      selectTimeText = "请选择时间";

      newMessageText = "新的提醒";

      parseErrorText = "无法解析config文件";

      signatureText = "应用签名被篡改";
    } else {
      backText = "Back";
      okText = "Ok";
      cancelText = "Cancel";
      alertTitle = "Alert";
      promptTitle = "Prompt";
      confirmText = "Confirm";
      ignoreText = "Ignore";
      denyText = "Deny";
      grantText = "Grant";
      continueText = "Continue";
      exitText = "Exit";
      messageTitle = "Message";
      waitText = "Please wait";
      ellipsisText = "...";

      exitQuestion = "Exit Application?";
      exitPromptTitle = "Exit Prompt";
      errorTitle = "Error";

      brokenAppText = "Application Broken!";
      missingConfigText = "Config File Was Missing!";
      jailbreakText = "Do Not Allow Jailbreak Device!";

      loadingText = "Loading";
      needText = "need";
      permissionsText = "permissions";
      certWarningText = "There are problems with the security certificate for this site.";
      checkingTrustedText = "Checking Trusted";
      limitedText = "This application be limited";

      pullText = "Pull to refresh...";
      releaseText = "Release to refresh...";
      lastUpdateText = "Last update";
      refreshingText = "Refreshing";

      chooseAppText = "Choose application";
      downloadAttachText  = "Download attachment";
      downloadFailText = "Download failed";
      notFoundText = "Not find any application";

      selectDateText = "Please select a date";
      selectTimeText = "Please select a time";

      newMessageText = "A new message";

      parseErrorText = "Parser config.xml failed";
      
      signatureText = "The apk signature was tampered with";
    }

  }
}

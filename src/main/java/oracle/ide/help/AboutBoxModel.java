/*
 * Plain holder of the About box texts, all null until set. Both image getters here always return
 * null, so the header shows images only when a subclass overrides them.
 */
package oracle.ide.help;

import javax.swing.Icon;

/**
 * The texts and images of the About box.
 */
public class AboutBoxModel
{
  private String _productName, _copyright, _version, _build, _title, _productVersion;

  public Icon getBannerImage()
  {
    return null;
  }

  public Icon getHeaderImage()
  {
    return null;
  }

  public String getProductName() { return _productName; }
  public void setProductName(String s) { _productName = s; }
  public String getCopyrightMessage() { return _copyright; }
  public void setCopyrightMessage(String s) { _copyright = s; }
  public String getVersionString() { return _version; }
  public void setVersionString(String s) { _version = s; }
  public String getBuildString() { return _build; }
  public void setBuildString(String s) { _build = s; }
  public String getDialogTitle() { return _title; }
  public void setDialogTitle(String s) { _title = s; }
  /**
   * AboutBoxFactory never reads this value; the dialog shows the version string instead.
   */
  public String getProductVersion() { return _productVersion; }
  public void setProductVersion(String s) { _productVersion = s; }
}

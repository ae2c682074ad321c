package oracle.ideimpl.editor;

/**
 * The editor-area customization read from the manifests; each value is false unless declared.
 */
final class EditorCustomizationOptions
{
  /**
   * Written directly by EditorCustomizationHook; the getters are for readers.
   */
  boolean _topTabMode;
  boolean _tabsUseGradient;
  boolean _hideTabsIfSingleEditor;

  boolean isTopTabMode()
  {
    return _topTabMode;
  }

  boolean isTabsUseGradient()
  {
    return _tabsUseGradient;
  }

  boolean isHideTabsIfSingleEditor()
  {
    return _hideTabsIfSingleEditor;
  }
}

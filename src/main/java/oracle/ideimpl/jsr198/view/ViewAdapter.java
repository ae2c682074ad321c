/*
 * Wraps one IDE view for JSR-198 callers; adapters are equal only when they wrap the same view
 * object and hash by that object's identity hash, so equal adapters hash alike.
 */
package oracle.ideimpl.jsr198.view;

import javax.ide.view.View;

/**
 * Exposes an IDE view through the JSR-198 View API.
 */
public class ViewAdapter extends View
{
  private final oracle.ide.view.View _oracleView;

  public ViewAdapter(oracle.ide.view.View oracleView)
  {
    _oracleView = oracleView;
  }

  public oracle.ide.view.View getOracleView()
  {
    return _oracleView;
  }

  public boolean equals(Object o)
  {
    return o instanceof ViewAdapter && ((ViewAdapter) o)._oracleView == _oracleView;
  }

  public int hashCode()
  {
    return System.identityHashCode(_oracleView);
  }
}

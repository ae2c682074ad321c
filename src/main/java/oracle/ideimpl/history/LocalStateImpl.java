/*
 * Holds one saved revision as four values and converts it to and from a key string. toString
 * writes the node id, the time in milliseconds, the state URL id and the data URL id, joined by
 * "|". decode reads the four tokens back in that same order. The URL and description lookups go
 * through static methods of HistoryManagerImpl.
 */
package oracle.ideimpl.history;

import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

import oracle.ide.history.LocalState;

/**
 * One saved revision. Its key is "nodeId|millis|stateUrlId|dataUrlId", so the records of one node
 * share a prefix and sort by time.
 */
final class LocalStateImpl implements LocalState
{
  private static final String SEP = "|";

  private final Date _date;
  private final Integer _nodeId;
  private final Integer _stateUrlId;
  private final Integer _dataUrlId;

  LocalStateImpl(Date timestamp, Integer nodeId, Integer stateUrlId, Integer dataUrlId)
  {
    _date = timestamp;
    _nodeId = nodeId;
    _stateUrlId = stateUrlId;
    _dataUrlId = dataUrlId;
  }

  static LocalStateImpl decode(String key)
  {
    StringTokenizer st = new StringTokenizer(key, SEP);
    // decode needs the exact toString layout: "7|1000|3|4" gives node 7, a date at 1000 ms, state
    // 3 and data 4. A key with fewer than four tokens throws NoSuchElementException, and a
    // non-numeric token throws NumberFormatException.
    Integer nodeId = Integer.valueOf(st.nextToken());
    Date date = new Date(Long.parseLong(st.nextToken()));
    Integer stateUrlId = Integer.valueOf(st.nextToken());
    Integer dataUrlId = Integer.valueOf(st.nextToken());
    return new LocalStateImpl(date, nodeId, stateUrlId, dataUrlId);
  }

  public String toString()
  {
    return _nodeId + SEP + _date.getTime() + SEP + _stateUrlId + SEP + _dataUrlId;
  }

  public Date getDate()
  {
    return _date;
  }

  public Object getNodeId()
  {
    return _nodeId;
  }

  public Object getStateUrlId()
  {
    return _stateUrlId;
  }

  public Object getDataUrlId()
  {
    return _dataUrlId;
  }

  /**
   * The node URL comes from getCurrentUrl, while the state and data URLs come from getUrl.
   */
  public URL getNodeURL()
  {
    return HistoryManagerImpl.getCurrentUrl(_nodeId);
  }

  public URL getStateURL()
  {
    return HistoryManagerImpl.getUrl(_stateUrlId);
  }

  public URL getDataURL()
  {
    return HistoryManagerImpl.getUrl(_dataUrlId);
  }

  public String getDescription()
  {
    return HistoryManagerImpl.getDescription(this);
  }
}

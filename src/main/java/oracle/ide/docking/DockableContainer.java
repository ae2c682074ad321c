package oracle.ide.docking;

/**
 * A panel that holds dockable clients.
 */
public interface DockableContainer
{
  int getClientCount();

  Dockable getClient(int i);

  boolean isClientAccessible(Dockable dockable);
}

// Stand-in for the shared data library's marker for settings objects that can be copied.
package oracle.javatools.util;

public interface Copyable {
}

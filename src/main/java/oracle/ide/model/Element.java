package oracle.ide.model;

/** The base type of everything that can be selected in a Context. */
public interface Element
{
}

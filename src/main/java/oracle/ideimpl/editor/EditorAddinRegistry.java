/*
 * Holds editor addins in two pools, one keyed by element class and one of dynamic addins, and
 * answers every query under the instance lock. getAddins walks an element's class, its
 * superclasses and then interfaces, gathers static registrations in that order, adds matching
 * dynamic addins, and reorders so default addins come first while keeping the order within each
 * group. Lookups by editor class or name scan all addins, static before dynamic, and return the
 * first match. Registration order is kept throughout because the map and sets are linked.
 */
package oracle.ideimpl.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import oracle.ide.editor.EditorAddin;
import oracle.ide.model.Element;

/**
 * Maps element classes to the editor addins registered for them. Lookups go up the class
 * hierarchy (nearest registration first); dynamic addins are asked per element (a dynamic addin
 * that is a Predicate of Element decides itself, any other applies to every element).
 */
final class EditorAddinRegistry
{
  /**
   * Insertion-ordered, so lookups and dumps follow registration order; each list holds a given
   * addin at most once.
   */
  private final Map<Class, List<EditorAddin>> _static = new LinkedHashMap<Class, List<EditorAddin>>();
  private final List<EditorAddin> _dynamic = new ArrayList<EditorAddin>();

  EditorAddinRegistry()
  {
  }

  /**
   * Null arguments and null array entries are ignored; registering the same addin for a class
   * twice keeps a single entry.
   */
  synchronized void extend(EditorAddin addin, Class[] elementTypes)
  {
    if (addin == null || elementTypes == null)
      return;
    for (Class c : elementTypes)
    {
      if (c == null)
        continue;
      List<EditorAddin> l = _static.get(c);
      if (l == null)
        _static.put(c, l = new ArrayList<EditorAddin>());
      if (!l.contains(addin))
        l.add(addin);
    }
  }

  synchronized void unregister(EditorAddin addin)
  {
    for (List<EditorAddin> l : _static.values())
      l.remove(addin);
    // Drops classes left with no addins, so getRegisteredElementType and getStaticElementTypes
    // stop reporting them.
    _static.values().removeIf(List::isEmpty);
    _dynamic.remove(addin);
  }

  synchronized void registerDynamic(EditorAddin addin)
  {
    if (addin != null && !_dynamic.contains(addin))
      _dynamic.add(addin);
  }

  synchronized void unregisterDynamic(EditorAddin addin)
  {
    _dynamic.remove(addin);
  }

  synchronized boolean isEditorRegistered(Class editorClass)
  {
    return getEditorAddin(editorClass) != null;
  }

  synchronized EditorAddin getEditorAddin(Class editorClass)
  {
    // First addin, static before dynamic, whose editor class equals the argument; a null argument
    // never matches.
    for (EditorAddin a : allAddins())
      if (editorClass != null && editorClass.equals(editorClass(a)))
        return a;
    return null;
  }

  /**
   * The addins for an element, the default one first; never null.
   */
  synchronized List getAddins(Element element)
  {
    if (element == null)
      return new ArrayList();
    // A linked set keeps first-seen order and collapses an addin registered on both a class and
    // one of its supertypes, or also dynamically, into one entry.
    Set<EditorAddin> found = new LinkedHashSet<EditorAddin>();
    for (Class c : hierarchy(element.getClass()))
    {
      List<EditorAddin> l = _static.get(c);
      if (l != null)
        found.addAll(l);
    }
    // Dynamic addins follow all static ones; one that is not a Predicate is included for every
    // element.
    for (EditorAddin a : _dynamic)
      if (!(a instanceof Predicate) || ((Predicate) a).test(element))
        found.add(a);
    List<EditorAddin> result = new ArrayList<EditorAddin>(found.size());
    // Stable partition: found = [A, B(default), C] gives [B, A, C].
    for (EditorAddin a : found)
      if (a.isDefault())
        result.add(a);
    for (EditorAddin a : found)
      if (!a.isDefault())
        result.add(a);
    return result;
  }

  synchronized boolean hasAddins(Element element)
  {
    return !getAddins(element).isEmpty();
  }

  synchronized void dumpRegisteredEditors()
  {
    for (Map.Entry<Class, List<EditorAddin>> e : _static.entrySet())
    {
      System.out.println(e.getKey().getName());
      for (EditorAddin a : e.getValue())
        System.out.println("  " + a.getClass().getName() + " -> " + editorClass(a));
    }
    for (EditorAddin a : _dynamic)
      System.out.println("  (dynamic) " + a.getClass().getName() + " -> " + editorClass(a));
  }

  /**
   * The addin whose class or editor class has this name.
   */
  synchronized EditorAddin getRegisteredEditorAddin(String addinOrEditorClassName)
  {
    if (addinOrEditorClassName == null)
      return null;
    // Addin class names are tried across all addins before any editor class name, so an exact
    // addin class name wins over another addin's equal editor class name.
    for (EditorAddin a : allAddins())
      if (addinOrEditorClassName.equals(a.getClass().getName()))
        return a;
    for (EditorAddin a : allAddins())
    {
      Class ec = editorClass(a);
      if (ec != null && addinOrEditorClassName.equals(ec.getName()))
        return a;
    }
    return null;
  }

  /**
   * The nearest registered element class that nodeClass falls under, or null.
   */
  synchronized Class getRegisteredElementType(Class nodeClass)
  {
    // Nearest first: a registration on the concrete class beats one on a superclass, and any
    // superclass, Object included, beats an interface.
    for (Class c : hierarchy(nodeClass))
      if (_static.containsKey(c))
        return c;
    return null;
  }

  synchronized Collection getStaticAddins(Class elementClass)
  {
    List<EditorAddin> l = _static.get(elementClass);
    // A copy, so callers cannot change the registry through it; an unregistered class gives the
    // immutable shared empty list.
    return l != null ? new ArrayList<EditorAddin>(l) : Collections.EMPTY_LIST;
  }

  synchronized Collection getStaticElementTypes()
  {
    return new ArrayList<Class>(_static.keySet());
  }

  private Set<EditorAddin> allAddins()
  {
    Set<EditorAddin> all = new LinkedHashSet<EditorAddin>();
    for (List<EditorAddin> l : _static.values())
      all.addAll(l);
    all.addAll(_dynamic);
    return all;
  }

  private static Class editorClass(EditorAddin a)
  {
    // An addin whose getEditorClass throws a RuntimeException is treated as having no editor
    // class, so one bad addin does not break a scan.
    try
    {
      return a.getEditorClass();
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  // The class, its superclasses, then their interfaces, nearest first.
  private static List<Class> hierarchy(Class c)
  {
    List<Class> classes = new ArrayList<Class>();
    for (Class k = c; k != null; k = k.getSuperclass())
      classes.add(k);
    for (int i = 0; i < classes.size(); i++)
      for (Class in : classes.get(i).getInterfaces())
        if (!classes.contains(in))
          classes.add(in);
    return classes;
  }
}

package oracle.ideimpl.print;

import java.awt.Component;
import java.util.ArrayList;

import oracle.ide.print.DocumentPrintFactory;
import oracle.ide.print.PageableFactory;
import oracle.ide.util.ModelUtil;

/**
 * FactoryRegistry -- A generic class to maintain the association between
 * source classes and associated factory classes - such as PageableFactories
 * or DocumentPrintFactories.
 *
 * <p>The source classes may be concrete classes or java interfaces, and the
 * factory classes must be concrete classes that implement the PageableFactory
 * or DocumentPrintFactory java interface as appropriate.
 */
final class FactoryRegistry {

   /**
    * FactoryClassPair -- A class that associates a source class with a
    * factory for that source class.
    *
    * <p>For example, java.awt.Component may be a source class and
    * a ComponentPageableFactory may be the associated factory.
    */
    public class FactoryClassPair {

        /**
        * Constructor
        *
        * @param sourceClass The class for the source of the Pageable. This
        *                    may be a concrete class or a Java interface.
        * @param factoryClass The factory class for the source class.
        */
        public FactoryClassPair(Class sourceClass, Class factoryClass) {
            // A pair is never changed after construction. Registries hold pairs in search order,
            // and the first match wins.
            _sourceClass = sourceClass;
            _factoryClass = factoryClass;
        }

        /**
         * Get the source class of this FactoryClassPair.
         * @return the source class for this pair. This may be a concrete
         *         class or a Java interface.
         */
        public Class getSourceClass() {
            return _sourceClass;
        }

        /**
         * Get the factory class for this FactoryClassPair
         * @return the factory class of this pair
         */
        public Class getFactoryClass() {
            return _factoryClass;
        }

        private Class _sourceClass;
        private Class _factoryClass;
    }

    private void init() {
        // The initial capacity is only a size hint; the lists grow as needed.
        _pageableFactories = new ArrayList(3);
        _documentPrintFactories = new ArrayList(3);
    }

    // The internal format for maintaining the pageable -> factory associations
    private ArrayList   _pageableFactories;
    /**
     * Document print factories are kept in a separate list from pageable factories, and the two
     * lists never mix entries.
     */
    private ArrayList   _documentPrintFactories;

    // Values indicating where to insert new pageable factories into the
    // search list
    public static int INSERT_START = 0;
    /**
     * These insert positions only take effect when a target source class is given.
     */
    public static int INSERT_BEFORE = 1;
    public static int INSERT_AFTER = 2;

    /**
     * EXACT_MATCH compares classes by identity. ASSIGNABLE_FROM_MATCH accepts any registered
     * source that is a supertype or interface of the class being looked up.
     */
    private static int EXACT_MATCH = 1;
    private static int ASSIGNABLE_FROM_MATCH = 2;
    private static int RETURN_PAGEABLE_FACTORY_CLASS = 1;
    private static int RETURN_SOURCE_CLASS = 2;



    /**
     * Default Constructor.
     */
    FactoryRegistry() {
        // init must run first, since registering the default factory needs the lists to exist.
        // Component is then the first and only entry.
        init();

        // Register default Components->Pageable factory
        registerPageableFactory(Component.class,
                                ComponentPageableFactory.class);
    }


 /*---------------------------------------------------------------------------
  | PageableFactory registry
  +--------------------------------------------------------------------------*/

     /**
      * Register a PageableFactory.
      *
      * <p>The pageable factory will be registered for the specified source class.
      * When attempting to find a pageable factory for an object, objects that
      * are instances of this class, or that implement this interface, will be
      * passed to the PageableFactory.
      *
      * <p>The registry will prefer more focused pageable factories (those for
      * more specific classes or interfaces) over less focused ones.
      *
      *
      * @param pageableSourceClass The source class. May be a concrete class
      *         or a java interface. PageableFactories will be created for
      *         objects that are assignable to this class.
      * @param pageableFactoryClass The class that implements the
      *         PageableFactory interface and generates a java.awt.print.Pageable
      *         for objects that are assignable to the <code>pageableSourceClass</code>
      * @return always true; a source class that is already registered is
      *         left unchanged
      */
     public boolean registerPageableFactory(Class pageableSourceClass,
                                            Class pageableFactoryClass) {
        // The source class is used as its own target. It is not registered yet, so the assignable
        // search finds the first registered supertype, and the new factory goes before it. For
        // example, registering JComponent when Component is at index 0 inserts it at 0, so
        // JComponent objects find the more specific factory first.
        return registerPageableFactory(pageableSourceClass,
                                       pageableFactoryClass,
                                       pageableSourceClass,
                                       INSERT_BEFORE);
     }

     public boolean registerPageableFactory(String pageableSourceClassString,
                                            String pageableFactoryClassString) {
        return registerPageableFactory(pageableSourceClassString,
            pageableFactoryClassString,
            pageableSourceClassString, INSERT_BEFORE);
     }


     public boolean registerPageableFactory(String pageableSourceClassString,
                                            String pageableFactoryClassString,
                                            String targetSourceClassString,
                                            int insertLocation) {
        Class sourceClass = null;
        Class factoryClass = null;
        Class targetSourceClass = null;

        try {
            sourceClass = Class.forName(pageableSourceClassString);
            factoryClass = Class.forName(pageableFactoryClassString);

            // Verify the factory class implements the PageableFactories
            boolean isPageableFactory = false;
            // getInterfaces returns only the interfaces declared directly on the factory class. A
            // factory that gets PageableFactory through a superclass or a subinterface is rejected
            // here.
            Class [] interfaceList = factoryClass.getInterfaces();
            for (int i = 0; i < interfaceList.length; i ++) {
                if (interfaceList[i] == PageableFactory.class) {
                    isPageableFactory = true;
                    break;
                }
            }

            if (isPageableFactory == false) {
                // The factory class does not implement the PageableFactory
                // interface. The factory class can not be used
                return false;
            }

            // A null or empty string leaves the target insertion point null
            if (ModelUtil.hasLength(targetSourceClassString)) {
                // Class.forName uses the caller's class loader here, so the named classes must be
                // visible to it.
                targetSourceClass = Class.forName(targetSourceClassString);
            }
        }
        catch(ClassNotFoundException cnfe) {
            // One of the classes could not be loaded.
            return false;
        }

        // From here the result is always true, even when the source class was already registered.
        return registerPageableFactory(sourceClass, factoryClass,
                                 targetSourceClass, insertLocation);
     }

     public boolean registerPageableFactory(Class pageableSourceClass,
                                            Class pageableFactoryClass,
                                            Class targetSourceClass,
                                            int insertLocation) {

        // Do nothing if the pageableSourceClass is already registered.
        // The pageableFactoryClass will not be registered.
        int position = findFactoryClassPairForClass(
                                           pageableSourceClass,
                                           _pageableFactories,
                                           EXACT_MATCH);
        // An existing exact registration is kept. The new factory class is dropped silently, and
        // the caller still gets true.
        if (position == -1) {
            // A new pageableSourceClass. Determine where to
            // register the pageable factory in the list.
            int insertAtPosition = INSERT_START;

            // With no target, or with INSERT_START, the factory goes to index 0 and takes
            // precedence over every existing entry.
            if (targetSourceClass != null) {
                if (insertLocation != INSERT_START) {
                    // A specified target. Find the location to insert the
                    // new factory
                    insertAtPosition = findFactoryClassPairForClass(
                                         targetSourceClass,
                                         _pageableFactories,
                                         ASSIGNABLE_FROM_MATCH);
                    // INSERT_BEFORE keeps the found index and INSERT_AFTER adds one to it. Any
                    // other value, or a target with no assignable entry, appends at the end.
                    if ((insertLocation == INSERT_BEFORE) &&
                        (insertAtPosition != -1)) {
                        // Insert before this position
                    }
                    else if ((insertLocation == INSERT_AFTER) &&
                             (insertAtPosition != -1)) {
                        // Insert after this position
                        insertAtPosition ++;
                    }
                    else {
                        // The specified target class was not found, put the
                        // factory class at the end
                        insertAtPosition = _pageableFactories.size();
                    }
                }
            }
            // Every path that reaches this call leaves a position between 0 and the list size.
            registerFactory(pageableSourceClass,
                            pageableFactoryClass,
                            _pageableFactories,
                            insertAtPosition);
        }

        // The result is true whether or not anything was added.
        return true;
     }


     /**
      * Unregister a PageableFactory.
      *
      * <p>This unregisters a previously registered PageableFactory identified
      * by the source class associated with the factory.
      *
      * @param pageableSourceClassString The name of the source class – may be
      *                                  a concrete class or Java interface
      */
     public void unregisterPageableFactory(String pageableSourceClassString) {
        unregisterFactory(pageableSourceClassString, _pageableFactories);
     }
     public void unregisterPageableFactory(Class pageableSourceClass) {
        unregisterFactory(pageableSourceClass, _pageableFactories);
     }


     /**
      * Return the pageable factory class that has been registered for the
      * specified pageable source class.
      *
      * <p>This searchs for registered classes that match the source class and
      * returns the factory class that was registered with that source class.
      *
      * <p>See the notes for <code>getPageableFactory(Object)</code>.
      *
      * @param sourceClassString The name of the source class for the object
      *                          that is exposed as a pageable.
      * @return The pageable factory class or null if one can not be found.
      */
     public Class getPageableFactoryClassForClass(String sourceClassString) {
        Class sourceClass = null;

        try {
            sourceClass = Class.forName(sourceClassString);
        }  catch(ClassNotFoundException cnfe) {
            // The source class could not be loaded.
            return null;
        }

        return getClassForClass(sourceClass, _pageableFactories,
                                RETURN_PAGEABLE_FACTORY_CLASS);
     }

     public Class getPageableFactoryClassForClass(Class sourceClass) {
        return getClassForClass(sourceClass, _pageableFactories,
                                RETURN_PAGEABLE_FACTORY_CLASS);
     }

     /**
      * Return the registered source class that the given class is
      * assignable to.
      *
      * <p>This method is used to map from a more 'derived' type to the
      * base class that had been registered.
      *
      * <p>For example, if the ComponentPageableFactory had been registered
      * with java.awt.Component as the source class and getRegisteredAssignableClass
      * was called with the name of java.awt.Canvas as the sourceClassString, then
      * java.awt.Component would be returned indicating that java.awt.Component had
      * been registered as the compatible base class of java.awt.Canvas.
      *
      * @param sourceClassString The class name for which the compatible registered
      *                          base class is desired.
      * @return The registered class that the <code>sourceClassString</code> is
      *         compatible with. Returns null if the <code>sourceClassString</code>
      *         can not be loaded or no compatible class is registered.
      *
      */
     public Class getRegisteredAssignableClass(String sourceClassString) {
        Class sourceClass = null;

        try {
            sourceClass = Class.forName(sourceClassString);
        }  catch(ClassNotFoundException cnfe) {
            // The source class could not be loaded.
            return null;
        }

        return getClassForClass(sourceClass, _pageableFactories,
                                RETURN_SOURCE_CLASS);
     }
     public Class getRegisteredAssignableClass(Class sourceClass) {
        return getClassForClass(sourceClass, _pageableFactories,
                                RETURN_SOURCE_CLASS);
     }




     /**
      * Return a PageableFactory for an object.
      *
      * <p>The pageable factory is identified by searching the registry for a
      * source class that will accept the object. The object's class must be
      * assignable to the registered source class.
      *
      * <p>The registry will prefer more focused pageable factories (those for
      * more specific classes or interfaces) over less focused ones.
      *
      * <p>See the notes for <code>getPageableFactoryClassForClass(Class)</code>.
      *
      * @return A PageableFactory for the object. Returns null if no pageable
      *         factory could be found.
      */
     public PageableFactory getPageableFactory(Object object) {
        PageableFactory pageableFactory = null;

        // The object must not be null, because getClass is called on it. The first assignable
        // entry in list order wins, not the closest supertype.
        int position = findFactoryClassPairForClass(object.getClass(),
                                              _pageableFactories,
                                              ASSIGNABLE_FROM_MATCH);

        if (position != -1) {
            // Found a PageableFactory for the class, create the PageableFactory
            // object
            FactoryClassPair factoryClassPair =
                                (FactoryClassPair)_pageableFactories.get(position);
            Class pageableFactoryClass = factoryClassPair.getFactoryClass();
            try {
                // A new factory instance is created on every call, using the factory's accessible
                // no-argument constructor. Construction failures give null, the same result as
                // when no factory is found.
                pageableFactory = (PageableFactory)pageableFactoryClass.newInstance();
             }
             catch(InstantiationException ie) {
                 return null;
             }
             catch(IllegalAccessException iae) {
                 return null;
             }
        }
        else {
            return null;
        }

        return pageableFactory;
     }

 /*---------------------------------------------------------------------------
  | DocumentPrintFactory registry
  +--------------------------------------------------------------------------*/



     /**
      * Register a DocumentPrintFactory.
      *
      * <p>See the notes for the <code>registerPageableFactory</code> method
      * that registers Pageables for source classes.
      *
      * <p>A DocumentPrintFactory is registered for a view class. If the view
      * for a document view container is assignable to the view class, the
      * DocumentPrintFactory will be used for initiating a print job for
      * an entire document.
      *
      * @param viewClassString The name of the view class
      * @param documentPrintFactoryClassString The name of the factory class
      *
      * @return true if the factory class is registered; may return false if
      *         either class can not be loaded or the factory class does not
      *         directly extend the DocumentPrintFactory class
      */
     public boolean registerDocumentPrintFactory(String viewClassString,
                                           String documentPrintFactoryClassString) {
        Class sourceClass = null;
        Class factoryClass = null;

        try {
            sourceClass = Class.forName(viewClassString);
            factoryClass = Class.forName(documentPrintFactoryClassString);

            // Only the direct superclass is checked, so a factory two levels below
            // DocumentPrintFactory is rejected.
            if (factoryClass.getSuperclass() != DocumentPrintFactory.class) {
                // The factory class is not derived from the DocumentPrintFactory
                // class. The factory class can not be used
                return false;
            }
        }
        catch(ClassNotFoundException cnfe) {
            // One of the classes could not be loaded.
            return false;
        }

        // After the class checks pass, this returns true even if the view class already had a
        // factory.
        return registerDocumentPrintFactory(sourceClass, factoryClass);
     }


     public boolean registerDocumentPrintFactory(Class viewClass,
                                           Class documentPrintFactoryClass) {

        // Do nothing if the viewClass is already registered.
        // The documentPrintFactoryClass will not be registered.
        int position = findFactoryClassPairForClass(viewClass,
                                              _documentPrintFactories,
                                              EXACT_MATCH);
        // Document print factories are always inserted at index 0, so the most recent registration
        // is searched first, whatever its specificity.
        if (position == -1) {
            // A new view class to register
            registerFactory(viewClass,
                            documentPrintFactoryClass,
                            _documentPrintFactories);
        }

        return true;
     }

     /**
      * Unregister a DocumentPrintFactory
      *
      * <p>See <code>unregisterPageableFactory</code>.
      *
      * @param viewClassString The name of the view class to unregister.
      */
     public void unregisterDocumentPrintFactory(String viewClassString) {
        unregisterFactory(viewClassString, _documentPrintFactories);
     }
     public void unregisterDocumentPrintFactory(Class viewClass) {
        unregisterFactory(viewClass, _documentPrintFactories);
     }


     /**
      * Returns the DocumentPrintFactory registered for a view class.
      *
      * <p>If a view is a subclass of the view class that was registered, the
      * DocumentPrintFactory will be returned.
      *
      * <p>See the notes for <code>getPageableFactory(Object)</code>.
      *
      * @param viewClass The class of a view.
      * @return The DocumentPrintFactory for this view class. Returns null if
      *         one can not be found.
      */
     public DocumentPrintFactory getDocumentPrintFactory(Class viewClass) {
        DocumentPrintFactory documentPrintFactory = null;

        int position = findFactoryClassPairForClass(viewClass,
                                              _documentPrintFactories,
                                              ASSIGNABLE_FROM_MATCH);

        if (position != -1) {
            // Found a DocumentPrintFactory for the class, create the DocumentPrintFactory
            // object
            FactoryClassPair factoryClassPair =
                            (FactoryClassPair)_documentPrintFactories.get(position);
            Class documentPrintFactoryClass = factoryClassPair.getFactoryClass();
             try {
                 // As with pageable factories, a new instance is made on each call, and
                 // construction failure returns null.
                 documentPrintFactory = (DocumentPrintFactory)
                                       documentPrintFactoryClass.newInstance();
             }
             catch(InstantiationException ie) {
                 return null;
             }
             catch(IllegalAccessException iae) {
                 return null;
             }
        }
        else {
            return null;
        }

        return documentPrintFactory;
     }


 /*---------------------------------------------------------------------------
  | Utility Methods
  +--------------------------------------------------------------------------*/

     //
     // Internal methods to manage the registry
     //

     /**
      * Registers a factory pair with the registry.
      *
      * @param sourceClass The source class the factory converts from
      * @param factoryClass The factory class that converts from the source
      *                     class.
      * @param registryList The list to register the factory pair into.
      * @param position The index into the list to insert the new factory.
      */
     private void registerFactory(Class sourceClass, Class factoryClass,
                                  ArrayList registryList, int position) {

        FactoryClassPair factoryClassPair = this.new FactoryClassPair(sourceClass,
                                                                      factoryClass);
        // A negative position is treated as the start of the list.
        if (position < 0) {
            // Register at start, so that it takes precedence
            position = 0;
        }
        // A position at or beyond the size appends, so an index equal to size() is valid.
        if (position < registryList.size()) {
            synchronized(registryList) {
                registryList.add(position, factoryClassPair);
            }
        }
        else {
            // Register at end of list
            synchronized(registryList) {
                registryList.add(factoryClassPair);
            }
        }
     }


     private void registerFactory(Class sourceClass, Class factoryClass,
                                  ArrayList registryList) {

        registerFactory(sourceClass, factoryClass, registryList, INSERT_START);
     }


     /**
      * Unregisters a factory from the registry.
      *
      * @param sourceClassString The name of the source class of the factory
      *                          to unregister
      * @param registryList The registry to unregister the factory from
      */
     private void unregisterFactory(String sourceClassString, ArrayList registryList) {

        Class sourceClass = null;

        try {
            // An unloadable class name leaves the registry unchanged, with no error reported.
            sourceClass = Class.forName(sourceClassString);
        }  catch(ClassNotFoundException cnfe) {
            // The source class could not be loaded.
            return;
        }

        unregisterFactory(sourceClass, registryList);
     }


     private void unregisterFactory(Class sourceClass, ArrayList registryList) {

        // Find the source class in the list
        int position = findFactoryClassPairForClass(sourceClass,
                                              registryList,
                                              EXACT_MATCH);

        if (position != -1) {
            // Remove the factory class pair at that position from the list
            synchronized(registryList) {
                // Only the one exact entry for this class is removed. Entries for its subclasses
                // or supertypes stay registered.
                registryList.remove(position);
            }
        }
     }


     /**
      * Utility method to find a factory class pair that matches the specified
      * class.
      *
      * @param objectClass The object class or interface to find in the registry
      * @param searchList The registry to search
      * @param matchType The type of matching to perform – exact match or object
      *                  class is assignable to the source class of the pair
      * @return The position in the <code>searchList</code> where the matching
      *         pair is located, or -1 if one was not found
      */
     private int findFactoryClassPairForClass(Class objectClass,
                                              ArrayList searchList,
                                              int matchType) {
        // Search through the pairs to see the source class matches
        for(int i = 0; i < searchList.size(); i ++) {
            FactoryClassPair factoryClassPair =
                                (FactoryClassPair)searchList.get(i);
            Class sourceClass = factoryClassPair.getSourceClass();
            // The match type is fixed for the whole loop. An unknown type returns -1 on the first
            // element, and an empty list returns -1 at once.
            if (matchType == EXACT_MATCH) {
                if (sourceClass == objectClass) {
                    return i;
                }
            }
            else if (matchType == ASSIGNABLE_FROM_MATCH) {
                // The registered class must be a supertype or interface of objectClass, not the
                // other way round.
                if (sourceClass.isAssignableFrom(objectClass)) {
                    return i;
                }
            }
            else {
                // Invalid input, should not happen
                return -1;
            }
        }

        // Failed to find the object class in the registry
        return -1;
     }


     /**
      * Return the factory class or source class for the given object class.
      *
      * @param objectClass The object class or interface to find in the registry
      * @param searchList The registry to search
      * @param returnClassId Determines which part of the factory class pair
      *                      to return.
      * @return The requested class of the pair that matches the object class;
      *         or null if no matching pair can be found.
      */
      private Class getClassForClass(Class objectClass,
                                     ArrayList searchList,
                                     int returnClassId) {
        int position = findFactoryClassPairForClass(objectClass,
                                                    searchList,
                                                    ASSIGNABLE_FROM_MATCH);

        if (position == -1) {
            // Failed to find the appropriate class
            return null;
        }

        // Found a matching pair, return the factory class
        FactoryClassPair factoryClassPair =
                            (FactoryClassPair)searchList.get(position);
        // The lookup is always by assignability, so for a derived class this returns the first
        // registered base's pair.
        if (returnClassId == RETURN_PAGEABLE_FACTORY_CLASS) {
            return factoryClassPair.getFactoryClass();
        }

        if (returnClassId == RETURN_SOURCE_CLASS) {
            // Return the source class from the found factory class pair
            return factoryClassPair.getSourceClass();
        }

        // Should not get here, internal error
        return null;
     }

}

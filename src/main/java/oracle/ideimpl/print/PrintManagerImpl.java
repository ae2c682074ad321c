package oracle.ideimpl.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Locatable;
import oracle.ide.net.URLFileSystem;
import oracle.ide.print.DocumentPrintFactory;
import oracle.ide.print.PageableFactory;
import oracle.ide.print.PrintManager;
import oracle.ide.resource.IdeArb;
import oracle.ide.util.SwingWorker;
import oracle.ide.view.View;
import oracle.ideimpl.IdeMenus;

/**
 * Printing facility. Adds the page setup and print actions to the File menu
 * and prints documents through the registered document print factories.
 */
public class PrintManagerImpl extends PrintManager
                              implements Controller, Addin
{

    /**
     * Sole constructor.
     */
    public PrintManagerImpl()
    {
        // The registry must exist before the default pageable factory for text nodes is
        // registered.
        initFields();
        mFactoryRegistry.registerPageableFactory
        ("oracle.ide.model.TextNode", "oracle.ide.ceditor.EditorPageableFactory");
    }

    /**
     * Sets <code>this</code> as the PrintManager of record.
     */
    public void initialize()
    {
        // Set me as the one and only.
        PrintManager.setPrintManager(this);
        // Add the menuitems to the file menu
        Menubar menuMgr = Ide.getMenubar();
        JMenu fileMenu = MenuManager.getJMenu("File");
        menuMgr.add(createPrinterSetupMenuItem(),
            fileMenu,
            MenuConstants.SECTION_FILE_PRINT);
        menuMgr.add(createPrinterMenuItem(),
            fileMenu,
            MenuConstants.SECTION_FILE_PRINT);
    }
  
    private JMenuItem createPrinterSetupMenuItem()
    {
        // Page setup uses command id 15; update and handleEvent test the same number.
        return IdeMenus.createMenuItem(
                this,
                15, // page setup command id
                "oracle.ide.cmd.NotImplementedCommand",
                IdeArb.getString(363), // Menu label
                IdeMainWindow.ACTION_CATEGORY_FILE,
                IdeArb.getInteger(345), // mnemonic key
                IdeArb.getInstance(),         // acceleratorGetter
                434, // accelerator key
                null, // resource icon
                true,
                MenuConstants.WEIGHT_FILE_PAGE_SETUP);
    }
  
    private JMenuItem createPrinterMenuItem()
    {
        // Print uses command id 16; update and handleEvent test the same number.
        return IdeMenus.createMenuItem(
                this,
                16, // print command id
                "oracle.ide.cmd.NotImplementedCommand",
                IdeArb.getString(400), // Menu label
                IdeMainWindow.ACTION_CATEGORY_FILE,
                IdeArb.getInteger(412), // mnemonic key
                IdeArb.getInstance(),         // acceleratorGetter
                69, // accelerator key
                null, // resource icon
                false,
                MenuConstants.WEIGHT_FILE_PRINT);
    }
    
    /**
     * Causes <tt>printable</tt> to be printed. A Page Format can be
     * associated with the document by passing in the <tt>format</tt>
     * parameter.
     *
     * @param printable given printable
     * @param format    optional page format
     */
    public void setPrintable(Printable printable, PageFormat format)
    {
        mPrintable = printable;
        mPageFormat = format;
    }

    /**
     * Causes <tt>pageable</tt> to be printed.
     *
     * @param   pageable    given pageable
    */
    public void setPageable(Pageable pageable)
    {
        mPageable = pageable;
    }
    
    /**
     * Causes <tt>pageables</tt> to be printed.
     *
     * @param   pageables   given pageables
    */
    public void setPageables(Pageable[] pageables)
    {
        mPageables = pageables;
    }
    

    /**
     * Registers a document print factory for the given view class.
     *
     * @param viewClass the Class object for a given view
     * @param documentPrintFactoryClass the Class object for a given document
     * print factory
     * @return <code>true</code> if the factory was registered
     */
    public boolean registerDocumentPrintFactory(final Class viewClass, 
        final Class documentPrintFactoryClass)
    {
        return mFactoryRegistry.registerDocumentPrintFactory(viewClass,
            documentPrintFactoryClass);
    }
    
    /**
     * Unregisters the document print factory for the given view class.
     *
     * @param viewClass the Class object for a given view
     */
    public void unregisterDocumentPrintFactory(final Class viewClass)
    {
        mFactoryRegistry.unregisterDocumentPrintFactory(viewClass);
    }
    
    /**
     * Creates a <code>Pageable</code> for the given object.
     *
     * @param obj an instance of any object for which a factory is defined to render
     * the object to the printer
     * @return a <code>Pageable</code> for the given object
     * or <code>null</code> if no factory is registered for the object
     */
    public Pageable createPageableForObject(final Object obj)
    {
        PageableFactory factory = mFactoryRegistry.getPageableFactory(obj);
        Pageable pageable;
        
        // Returns null when no factory matches obj. The current page format is passed so the
        // pageable is laid out for it, and may be null if a null format was set.
        if (factory != null) {
            pageable = factory.create(obj, mPageFormat);
            factory  = null;
        }
        else {
            pageable = null;
        }
        
        return pageable;
    }
    
    /**
     * @return the Page Format of <code>this</code>.
     */
    public PageFormat getPageFormat()
    {
        return mPageFormat;
    }
    
    /**
     * Sets the Page Format of <tt>this</tt>.
     *
     * @param   pageFormat  new Page Format
     */
    public void setPageFormat(final PageFormat pageFormat)
    {
        mPageFormat = pageFormat;
    }
    
    
    /**
     * Increments the print thread count.
     */
    void incrementPrintThread()
    {
        mPrintThreadCount++;
    }
    
    /**
     * Decrements the print thread count.
     */
    void decrementPrintThread()
    {
        mPrintThreadCount--;
    }


    
 
    private void showPageDialog()
    {
        // Without print services the error dialog is shown and the page format is left unchanged.
        if (!hasPrintServices())
        {
            return;
        }
        // The printer job and attribute set are created lazily and shared with print, so settings
        // chosen here carry over to the print dialog.
        if (mPrinterJob == null)
            mPrinterJob = PrinterJob.getPrinterJob();

        if (mPrintRequestAttributeSet == null) {
            mPrintRequestAttributeSet = new HashPrintRequestAttributeSet();
        }
            
        // Allow user to select the page format.
        PageFormat format = mPrinterJob.pageDialog(mPrintRequestAttributeSet);
        if (format != null)
            mPageFormat = format;
    }

    
   /**
    * Returns <code>true</code> if print services are found on the
    * current machine, <code>false</code> and displays a dialog
    *  informing the user from the situation otherwise.
    */
    private boolean hasPrintServices()
    {
        // We first check whether there are print services available
        // on the machine to be able to give a sensible message to
        // the user if not.
        PrintService[] services = PrinterJob.lookupPrintServices();
        // lookupPrintServices may return an empty array; both cases mean no printer is available.
        if ((services == null) || (services.length == 0)) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                          IdeArb.getString(203),
                                          IdeArb.getString(64),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }


    /**
     * Performs a print.
     */
    private void print(final Context context)
    {
        // Checked on the calling thread before the worker starts so the error dialog is not shown
        // from the background thread.
        if (!hasPrintServices())
        {
            return;
        }
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {

                if (mPrinterJob == null)
                    mPrinterJob = PrinterJob.getPrinterJob();

                // Cleared before the factory runs so a source left from an earlier print is not
                // printed again.
                mPrintable = null;
                mPageable  = null;
                mPageables = null;
                
                Locatable node = context.getNode();

                // Without a node the job name keeps whatever it was set to before.
                if (node != null)
                {
                    // Fill in the print file name
                    mPrinterJob.setJobName(URLFileSystem.getPlatformPathName(node.getURL()));
                }

                // The view class picks the factory; a view with no registered factory ends the
                // print here without any dialog. context.getView() must not be null at this point.
                DocumentPrintFactory factory = mFactoryRegistry.getDocumentPrintFactory(context.getView().getClass());
                if (factory == null)
                {
                    return null;
                }

                // The factory is expected to call back setPrintable, setPageable or setPageables
                // on this manager; the three fields were cleared just above so only what this call
                // sets is seen.
                factory.create(context); // sets up the printable or pageables on the print manager

                //  If the objects printable or pageable is set on the printmanager, use it
                if ((mPrintable != null) || (mPageable != null) || (mPageables != null)) 
                { 
                    // Only one source is used, in the order printable, pageable, pageables; for an
                    // array only the first element is handed to the job, which the dialog uses for
                    // page ranges.
                    if (mPrintable != null) 
                    {
                        mPrinterJob.setPrintable(mPrintable, mPageFormat);
                    } 
                    else 
                    if (mPageable != null) 
                    {
                        mPrinterJob.setPageable(mPageable);
                    } else if (mPageables != null) 
                    {
                        // Assumes a non-empty array; an empty one throws here.
                        mPrinterJob.setPageable( mPageables[0] );
                    }
                } // if we have a content item to print (ie not the empty states)
                
                // If there isn't one, make one
                if (mPrintRequestAttributeSet == null) {
                    mPrintRequestAttributeSet = new HashPrintRequestAttributeSet();
                }
                
                // Ask the user which printer to use, what to print, etc.
                // mPrintRequestAttributeSet should get populated with specified values
                if (mPrinterJob.printDialog(mPrintRequestAttributeSet)) 
                {
                    if (mPageFormat == null) {
                        mPageFormat = new PageFormat();
                    }
                    // The dialog may have requested an orientation that differs from the current
                    // page format; the factory is rerun so the content is laid out for the new
                    // orientation.
                    int beginOrientation = mPageFormat.getOrientation();
                    OrientationRequested req = (OrientationRequested) mPrintRequestAttributeSet.get(OrientationRequested.class); 
                    if (req != null) {  // If there is one make sure the setup portion reflects that
                        if (req == OrientationRequested.LANDSCAPE && beginOrientation != PageFormat.LANDSCAPE) {
                            mPageFormat.setOrientation(PageFormat.LANDSCAPE);
                            factory.create(context);
                        } else if ((req == OrientationRequested.PORTRAIT || req == OrientationRequested.REVERSE_PORTRAIT) && beginOrientation != PageFormat.PORTRAIT) {
                            mPageFormat.setOrientation(PageFormat.PORTRAIT);
                            factory.create(context);
                        } else if (req == OrientationRequested.REVERSE_LANDSCAPE && beginOrientation != PageFormat.REVERSE_LANDSCAPE) {
                            mPageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                            factory.create(context);
                        }
                    }
                    // Don't print if there isn't a content item (ie empty view/print preview)
                    if ((mPrintable != null) || (mPageable != null) || (mPageables != null)) 
                    { 
                        // Exactly one branch below runs because the enclosing test guarantees a
                        // non-null source, so pt is never null at the priority call.
                        PrintThread pt = null;

                        if (mPrintable != null) 
                        {
                            pt = new PrintThread(mPrintable, mPrinterJob, mPrintRequestAttributeSet);
                        } 
                        else 
                        if (mPageable != null) 
                        {
                            pt = new PrintThread(mPageable, mPrinterJob, mPrintRequestAttributeSet);
                        } 
                        else 
                        if (mPageables != null) 
                        {
                            pt = new PrintThread(mPageables, mPrinterJob, mPrintRequestAttributeSet);
                        }

                        // One below the worker's priority keeps printing from competing with the
                        // UI.
                        pt.setPriority(pt.getPriority() - 1);
                        pt.start();
                    } // if we have a content item to print (ie not the empty states)
                } 
                else
                {
                    // Cancel was chosen don't print
                    mPrintable = null;
                    mPageable  = null;
                    mPageables = null;
                } // if printDialog was hit
                return null;
            }
            
            // Runs after construct completes; focus goes back to the view even when nothing was
            // printed.
            public void finished()
            {
                // Return the focus to the view
                View aView = context.getView();
                if (aView != null)
                {
                    aView.getGUI().requestFocusInWindow();
                }
            }
        };
        
        worker.start();
    }

    /**
     * Updates the status of the actions.
     */
    public boolean update(final IdeAction action, final Context context)
    {
        boolean retVal = false;
        
        int cmdId = action.getCommandId();
        
        // Command 16 is print and 15 is page setup, matching the ids given to the menu items.
        if (cmdId == 16)
        {
            boolean isEnabled = false;
            
            // Print is enabled only when the view has a registered factory that reports printing
            // enabled for this context.
            if (context == null || context.getView() == null)
                isEnabled = false;
            else
            {
                // context.getView() must not be null here.
                DocumentPrintFactory factory = mFactoryRegistry.getDocumentPrintFactory(context.getView().getClass());
                if (factory == null)
                    isEnabled = false;
                else
                if (factory.isPrintingEnabled(context))
                {
                    isEnabled = true;
                    factory = null;
                }
                else
                    isEnabled = false;
            }
            
            action.setEnabled(isEnabled);
            
            // Returning true tells the caller this controller handled the update; other command
            // ids return false.
            retVal = true;
        }
        else
        if (cmdId == 15)
        {
            action.setEnabled(true);
        
            retVal = true;
        }
        
        return(retVal);
    }

    /**
     * Handles the action events.
     */
    public boolean handleEvent(final IdeAction action, final Context context)
    {
        boolean retVal = false;
        
        int cmdId = action.getCommandId();
        
        if (cmdId == 16)
        {
            print(context);

            retVal = true;
        }
        else
        if (cmdId == 15)
        {
            // The page dialog opens from a worker, so a wait cursor is shown until finished hides
            // it.
            final WaitCursor wc = Ide.getWaitCursor();
            
            // 400 is the delay passed to show, so a dialog that opens quickly shows no cursor.
            wc.show(400);
            
            SwingWorker worker = new SwingWorker()
            {
                public Object construct()
                {
                    showPageDialog();
                    
                    return(this);
                }

                public void finished()
                {
                    wc.hide();

                    // Return the focus to the view
                    if (context != null)
                    {
                        View aView = context.getView();
                        if (aView != null)
                        {
                            aView.getGUI().requestFocusInWindow();
                        }
                    }
                }
            };
            
            worker.start();
            
            retVal = true;
        }

        return(retVal);
    }

    private void initFields()
    {
        // Starts with a default page format so printing works before any page setup.
        mPageFormat = new PageFormat();
        mPrintThreadCount = 0;
        mFactoryRegistry = new FactoryRegistry();
    }  


    //
    // private data members
    //
    private PageFormat mPageFormat;
    private int        mPrintThreadCount;
    private FactoryRegistry mFactoryRegistry;
    private PrinterJob mPrinterJob;
    private Printable  mPrintable;
    private Pageable   mPageable;
    private Pageable[] mPageables;
    private PrintRequestAttributeSet mPrintRequestAttributeSet;
}

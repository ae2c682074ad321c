/*
 * Prints, on its own thread, whichever one of a pageable, an array of pageables or a printable it
 * was built with, checked in that order. Each print uses a new PrinterJob bound to the print
 * service of the job passed in, with the shared request attributes. Each constructor raises the
 * print thread count on the current PrintManager, which must be a PrintManagerImpl, and run lowers
 * it after printing or on a PrinterException.
 */
package oracle.ideimpl.print;

import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

import oracle.ide.print.PrintManager;

/**
 * Thread that prints a printable or pageables on the print service
 * chosen for a printer job.
 */

public class PrintThread extends Thread
{
    /**
     * Each constructor calls this first and then sets exactly one content field, so the null
     * checks in run select that one.
     */
    private void initFields()
    {
        _pageable = null;
        _pageables = null;
    }


    /**
     * Prints the given pageable.
     */
    public PrintThread(final Pageable pageable, final PrinterJob pjob, final PrintRequestAttributeSet aSet)
    {
        initFields();
        
        _printerJob = pjob;
        _pageable = pageable;
        _printRequestAttributeSet = aSet;
        
        ((PrintManagerImpl)PrintManager.getPrintManager()).incrementPrintThread();
    }
 
    /**
     * Prints the given pageables, one job each.
     */
    public PrintThread(final Pageable[] pageables, final PrinterJob pjob, final PrintRequestAttributeSet aSet)
    {
        initFields();
        
        _printerJob = pjob;
        _pageables = pageables;
        _printRequestAttributeSet = aSet;
        
        ((PrintManagerImpl)PrintManager.getPrintManager()).incrementPrintThread();
    }

    /**
     * Prints the given printable.
     */
    public PrintThread(final Printable printable, final PrinterJob pjob, final PrintRequestAttributeSet aSet)
    {
        initFields();
        
        _printerJob = pjob;
        _printable = printable;
        _printRequestAttributeSet = aSet;

        ((PrintManagerImpl)PrintManager.getPrintManager()).incrementPrintThread();
    }

    /**
     * Run the print thread and decrement the print thread count when done.
     */
    public void run()
    {
        try
        {
            // The service comes from the job the user set up in the print dialog, so every new job
            // below prints to that same printer.
            PrintService pservice = _printerJob.getPrintService();
            PrinterJob pj;
            
            if (_pageable != null) 
            {
                // A new job is made instead of reusing _printerJob; only the service and the
                // attribute set carry over.
                pj = PrinterJob.getPrinterJob();
                pj.setPrintService(pservice);
                pj.setPageable(_pageable);
                pj.print(_printRequestAttributeSet);
            }
            else
            if (_pageables != null) 
            {
                // Each pageable becomes its own job, so three pageables give three jobs on one
                // service with the same attributes; an empty array prints nothing.
                for (int i = 0; i < _pageables.length; ++i) 
                {
                    pj = PrinterJob.getPrinterJob();
                    pj.setPrintService(pservice);
                    pj.setPageable(_pageables[i]);
                    pj.print(_printRequestAttributeSet);
                }
            }
            else
            if (_printable != null) 
            {
                pj = PrinterJob.getPrinterJob();
                pj.setPrintService(pservice);
                pj.setPrintable(_printable);
                pj.print(_printRequestAttributeSet);
            }
            ((PrintManagerImpl)PrintManager.getPrintManager()).decrementPrintThread();
        }
        catch (PrinterException pe)
        {
            ((PrintManagerImpl)PrintManager.getPrintManager()).decrementPrintThread();
        }
    }
    
    
    Pageable  _pageable;
    Pageable[]  _pageables;
    PrinterJob _printerJob;
    Printable _printable;
    PrintRequestAttributeSet _printRequestAttributeSet;
}

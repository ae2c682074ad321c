package oracle.ideimpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.LogManager;

import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;
import oracle.ide.performance.PerformanceLogger;
import oracle.ideri.util.Product;

/**
 * This class contains the main entry-point for the IDE.
 */
public final class Main {

    private Main() {
    }

    /**
     * Leaves logging alone when the JVM properties or ide.standard.logging already say how to
     * configure it. Otherwise the first config file that exists is loaded and the search stops.
     */
    private static void setupLogging() {
        // all of the logging properties are set from the outside
        if (System.getProperty("java.util.logging.config.class") != null) {
            return;
        }
        if (System.getProperty("java.util.logging.config.file") != null) {
            return;
        }

        // automatically configure logging only if -Dide.standard.logging is not set
        if (Boolean.getBoolean("ide.standard.logging")) {
            return;
        }

        // if ide.logging.config.file is set, load it; we're done
        String path = System.getProperty("ide.logging.config.file");
        // A path that names no file falls through to the ide.conf based search.
        if (path != null && load(new File(path))) {
            return;
        }

        // otherwise, try loading <ide.conf base>-logging-debug.conf and
        // <ide.conf base>-logging.conf from the directory where ide.conf is located;
        // if ide.conf is not set, then it is assumed that an IDEDeveloper environment
        // is being used, so attempt to load the configuration files from
        // $BASE/ide/bin
        boolean debug = Boolean.getBoolean("ide.debugbuild") && !Boolean.getBoolean("ide.logging.nondebug");
        String conf = System.getProperty("ide.conf");
        File directory, name;
        if (conf != null) {
            name = new File(conf);
            directory = name.getParentFile();

            String base = name.getName();
            // Strips the last extension, e.g. "jdev.conf" gives base "jdev" and looks for
            // "jdev-logging.conf"; a name without a dot is kept whole.
            int index = base.lastIndexOf('.');
            if (index < 0)
                index = base.length();
            base = base.substring(0, index);
            if (debug && load(new File(directory, base + "-logging-debug.conf"))) {
                return;
            }
            if (load(new File(directory, base + "-logging.conf"))) {
                return;
            }
        } else {
            directory = new File(System.getProperty("user.dir"));
        }

        // directory in which ide is typically installed
        directory = new File(directory.getParentFile().getParentFile(), "ide");
        directory = new File(directory, "bin");
        if (debug && load(new File(directory, "ide-logging-debug.conf"))) {
            return;
        }
        if (load(new File(directory, "ide-logging.conf"))) {
            return;
        }
    }

    /**
     * Returns true whenever the file exists, even if reading it failed, so a broken file still
     * ends the search.
     */
    private static boolean load(File file) {
        if (file.isFile()) {
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                LogManager.getLogManager().readConfiguration(in);
            } catch (IOException e) {
                System.err.println("Exception loading logger configuration: " + file);
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * The main entry point for the IDE launcher.
     * 
     * @param args command line arguments, see {@link oracle.ide.IdeArgs}.
     */
    public static void main(String[] args) {
        setupLogging();
        // The timer starts after logging is set up, so its cost is not part of the logged
        // startupTime.
        long startTime = System.nanoTime();
        new Main().start(args);
        long elapsedTime = System.nanoTime() - startTime;
        PerformanceLogger.get().log("startupTime", "", elapsedTime);
    }

    private void start(String[] arguments) {
        try {
            String productID = Product.getProductID();
            if (productID == null) {
                productID = "oracle.ide";
            }

            String command = System.getProperty("ide.command");

            String starterTypeName = System.getProperty("ide.starter.class");
            IdeStarter starter;
            if (starterTypeName != null) {
                // A custom starter must have a public no-argument constructor; any failure here is
                // caught below and ends the process.
                Class type = Class.forName(starterTypeName);
                starter = (IdeStarter) type.newInstance();
            } else {
                starter = new DefaultIdeStarter();
            }

            IdeCore ideCore = new DefaultIdeCore(new IdeArgs(arguments), productID);
            starter.startIde(command, arguments, ideCore);

            String runnerTypeName = System.getProperty("ide.runner.class");
            if (runnerTypeName != null) {
                ClassLoader extensionClassLoader = Thread.currentThread().getContextClassLoader();
                // The runner is loaded through the context class loader, which the starter is
                // relied on to have set to the extension loader.
                Class type = Class.forName(runnerTypeName, true, extensionClassLoader);
                IdeRunner runner = (IdeRunner) type.newInstance();
                runner.runCommand(starter);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }
}

package oracle.ide;

/**
 * Runs a command once the IDE has started (named by the ide.runner.class property).
 */
public interface IdeRunner
{
    /**
     * Receives the starter that launched the IDE.
     */
    void runCommand(IdeStarter starter);
}

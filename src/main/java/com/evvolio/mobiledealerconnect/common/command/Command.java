package com.evvolio.mobiledealerconnect.common.command;

/**
 * One unit of work; commands may be chained through a "next" command.
 */
public interface Command {

    void execute();
}

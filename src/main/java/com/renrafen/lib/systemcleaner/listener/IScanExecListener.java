package com.renrafen.lib.systemcleaner.listener;

/**
 * Hears a scan and the clean that follows it.
 */
public interface IScanExecListener<Data, Unit> extends IScanListener<Data, Unit>, IExecListener<Data, Unit> {
}

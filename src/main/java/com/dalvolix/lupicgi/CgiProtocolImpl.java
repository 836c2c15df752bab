package com.dalvolix.lupicgi;

import com.dalvolix.cache.Connection;
import com.dalvolix.util.DebugLog;
import com.dalvolix.lupicgi.command.flag.FlagCommand;
import com.dalvolix.lupicgi.a.address.AddressSender;
import com.dalvolix.lupicgi.a.address.ResetCommand;
import com.dalvolix.lupicgi.command.read.BytesCommand;
import com.dalvolix.lupicgi.command.read.StringCommand;
import com.dalvolix.lupicgi.command.write.AddressCommand;
import com.dalvolix.lupicgi.command.write.BlockCommand;
import com.dalvolix.lupicgi.command.write.ByteCommand;
import com.dalvolix.lupicgi.command.write.SevenByteCommand;
import com.dalvolix.lupicgi.command.write.ThreeByteCommand;
import com.dalvolix.lupicgi.a.config.ConfigWriter;
import com.dalvolix.lupicgi.a.defaults.DefaultWriter;
import com.dalvolix.lupicgi.a.status.ByteWriter;
import com.dalvolix.lupicgi.a.status.ClearCommand;
import com.dalvolix.lupicgi.a.status.CounterReader;
import com.dalvolix.lupicgi.a.status.StatusReader;
import com.dalvolix.lupicgi.a.status.StringReader;

/**
 * Link over a StreamChannel on the connection. Each call builds a new command and runs it on the
 * shared channel.
 */
public class CgiProtocolImpl implements Link {

    private static final String logTag = CgiProtocolImpl.class.getSimpleName();

    private final Channel transport;
    
    public CgiProtocolImpl(final Connection connection) {
        transport = new StreamChannel(connection);
    }
    
    @Override
    public final String readText(final int offset, final int length) {
        DebugLog.log(logTag, "$$$$ Call getFileString");
        return (String) new StringCommand(offset, length).execute(transport);
    }

    @Override
    public final void flush() {
        DebugLog.log(logTag, "$$$$ Call stopPlay");
        new ResetCommand();
        ResetCommand.resetDevice(transport);
    }

    @Override
    public final boolean execute(final int mode) {
        DebugLog.log(logTag, "$$$$ Call login");
        new DefaultWriter();
        return DefaultWriter.writeDefaults(transport);
    }

    @Override
    public final boolean sendTriple(final int h1, final int cmd, final int h2) {
        DebugLog.log(logTag, "$$$$ Call setLedOn");
        return new ThreeByteCommand(h1, cmd, h2).write(transport);
    }

    @Override
    public final boolean sendQuad(final int h1, final int lo1, final int hi1, final int hi2) {
        DebugLog.log(logTag, "$$$$ Call scheduleGo");
        return new AddressCommand(0x00000000, lo1, hi1, hi2).write(transport);
    }

    @Override
    public final boolean sendSeven(final int h1, final int st0, final int st1, final int st2, final int step_en, final int msg_srep, final int pause) {
        DebugLog.log(logTag, "$$$$ Call setLedLineCtrl");
        return new SevenByteCommand(0x00000000, st0, st1, st2, step_en, msg_srep, pause).write(transport);
    }

    @Override
    public final boolean setEnabled(final boolean enable) {
        DebugLog.log(logTag, "$$$$ Call setKeyGlobalSwitch");
        return new FlagCommand(enable).write(transport);
    }

    @Override
    public final String readLine() {
        DebugLog.log(logTag, "$$$$ Call getVersion");
        return new StringReader().readString(transport);
    }

    @Override
    public final boolean acknowledge(final int type) {
        DebugLog.log(logTag, "$$$$ Call setLedOff");
        return new ByteCommand(0x00000000).write(transport);
    }

    @Override
    public final boolean writeQuad(final int cmd, final int addr, final int hi1, final int hi2) {
        DebugLog.log(logTag, "$$$$ Call setScheduleParam fid");
        return new BlockCommand(0x00000000, addr, hi1, hi2).write(transport);
    }

    @Override
    public final boolean writeSeven(final int cmd, final int addr, final int bulb, final int r, final int g, final int b, final int w) {
        DebugLog.log(logTag, "$$$$ Call setScheduleParam bulb rgbw");
        return new BlockCommand(0x00000000, addr, bulb, r, g, b, w).write(transport);
    }

    @Override
    public final byte[] readBytes(final int offset, final int length) {
        DebugLog.log(logTag, "$$$$ Call getFileBytes");
        return (byte[]) new BytesCommand(offset, length).execute(transport);
    }

    @Override
    public final void disconnect() {
        DebugLog.log(logTag, "$$$$ Call nop");
        new ClearCommand();
        ClearCommand.clearAll(transport);
    }

    @Override
    public final boolean waitFor(final int type) {
        DebugLog.log(logTag, "$$$$ Call scheduleOff");
        return new AddressCommand(0x00000000, 0x00000000, 0x00000000, 0x00000000).write(transport);
    }

    @Override
    public final boolean probe(final int h1, final int bank) {
        DebugLog.log(logTag, "$$$$ Call playInst");
        return new AddressSender(0x00000000, bank).sendAddress(transport);
    }

    @Override
    public final void setTimeout(final int opt) {
        DebugLog.log(logTag, "$$$$ Call sysOptCtrl");
        new ByteWriter(opt).writeByte(transport);
    }

    @Override
    public final boolean isReady() {
        DebugLog.log(logTag, "$$$$ Call checkBusy");
        return new StatusReader().readStatus(transport);
    }

    @Override
    public final boolean matches(final int bank, final int n) {
        DebugLog.log(logTag, "$$$$ Call setLightLevel");
        return new ConfigWriter(bank, n).writeParams(transport);
    }

    @Override
    public final int getStatus() {
        DebugLog.log(logTag, "$$$$ Call getPowerOnTime");
        return new CounterReader().readCounter(transport);
    }

}

/*
 * Implements Link by turning each call into one device command that is written to, or read from, a
 * single StreamChannel built over the given Connection. Each method logs its name and then hands
 * that shared channel to one command class: either a new instance built from its arguments, or a
 * static helper. Because of this, commands reach the device in the order callers make them.
 * Methods that return data pass back what the command returns, casting the result of execute to
 * String or byte[] where needed.
 */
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

public class CgiProtocolImpl implements Link {

    private static final String logTag = CgiProtocolImpl.class.getSimpleName();

    /**
     * Created once in the constructor and reused by every call; this class adds no locking of its
     * own around it.
     */
    private final Channel transport;
    
    public CgiProtocolImpl(final Connection connection) {
        transport = new StreamChannel(connection);
    }
    
    @Override
    public final String getFileString(final int offset, final int length) {
        DebugLog.log(logTag, "$$$$ Call getFileString");
        // The cast throws ClassCastException if execute returns anything other than a String; a
        // null result passes through as null.
        return (String) new StringCommand(offset, length).execute(transport);
    }

    @Override
    public final void stopPlay() {
        DebugLog.log(logTag, "$$$$ Call stopPlay");
        ResetCommand.resetDevice(transport);
    }

    @Override
    public final boolean login(final int mode) {
        DebugLog.log(logTag, "$$$$ Call login");
        // The boolean from writing the defaults is the login result, and LupiCgiDev.onLoaded keeps
        // retrying while it is false.
        return DefaultWriter.writeDefaults(transport);
    }

    @Override
    public final boolean setLedOn(final int pin, final int port, final int value) {
        DebugLog.log(logTag, "$$$$ Call setLedOn");
        return new ThreeByteCommand(pin, port, value).write(transport);
    }

    @Override
    public final boolean scheduleGo(final int channel, final int first, final int on, final int off) {
        DebugLog.log(logTag, "$$$$ Call scheduleGo");
        return new AddressCommand(0x00000000, first, on, off).write(transport);
    }

    @Override
    public final boolean setLedLineCtrl(final int channel, final int st0, final int st1, final int st2, final int step_en, final int msg_srep, final int pause) {
        DebugLog.log(logTag, "$$$$ Call setLedLineCtrl");
        return new SevenByteCommand(0x00000000, st0, st1, st2, step_en, msg_srep, pause).write(transport);
    }

    @Override
    public final boolean setKeyGlobalSwitch(final boolean enable) {
        DebugLog.log(logTag, "$$$$ Call setKeyGlobalSwitch");
        return new FlagCommand(enable).write(transport);
    }

    @Override
    public final String getVersion() {
        DebugLog.log(logTag, "$$$$ Call getVersion");
        return new StringReader().readString(transport);
    }

    @Override
    public final boolean setLedOff(final int channel) {
        DebugLog.log(logTag, "$$$$ Call setLedOff");
        return new ByteCommand(0x00000000).write(transport);
    }

    @Override
    public final boolean setScheduleParam(final int channel, final int repeat, final int program, final int option) {
        DebugLog.log(logTag, "$$$$ Call setScheduleParam fid");
        return new BlockCommand(0x00000000, repeat, program, option).write(transport);
    }

    @Override
    public final boolean setScheduleParam(final int channel, final int repeat, final int bulb, final int r, final int g, final int b, final int w) {
        DebugLog.log(logTag, "$$$$ Call setScheduleParam bulb rgbw");
        return new BlockCommand(0x00000000, repeat, bulb, r, g, b, w).write(transport);
    }

    @Override
    public final byte[] getFileBytes(final int offset, final int length) {
        DebugLog.log(logTag, "$$$$ Call getFileBytes");
        // Same cast rule as getFileString: a result that is not a byte[] throws
        // ClassCastException, and null passes through.
        return (byte[]) new BytesCommand(offset, length).execute(transport);
    }

    @Override
    public final void nop() {
        DebugLog.log(logTag, "$$$$ Call nop");
        // LupiCgiDev.onLoaded sends this four times, 10 ms apart, before it tries to log in.
        ClearCommand.clearAll(transport);
    }

    @Override
    public final boolean scheduleOff(final int channel) {
        DebugLog.log(logTag, "$$$$ Call scheduleOff");
        // Uses the same command type as scheduleGo, with all four fields set to zero.
        return new AddressCommand(0x00000000, 0x00000000, 0x00000000, 0x00000000).write(transport);
    }

    @Override
    public final boolean playInst(final int channel, final int program) {
        DebugLog.log(logTag, "$$$$ Call playInst");
        return new AddressSender(0x00000000, program).sendAddress(transport);
    }

    @Override
    public final void sysOptCtrl(final int option) {
        DebugLog.log(logTag, "$$$$ Call sysOptCtrl");
        // Returns nothing to the caller. LupiCgiDev passes 0 or 3 while loading and 2 while
        // unloading.
        new ByteWriter(option).writeByte(transport);
    }

    @Override
    public final boolean checkBusy() {
        DebugLog.log(logTag, "$$$$ Call checkBusy");
        // LupiCgiDev polls this every 500 ms after option 3 and stops waiting once it returns
        // false or 60000 ms have passed.
        return new StatusReader().readStatus(transport);
    }

    @Override
    public final boolean setLightLevel(final int bank, final int level) {
        DebugLog.log(logTag, "$$$$ Call setLightLevel");
        return new ConfigWriter(bank, level).writeParams(transport);
    }

    @Override
    public final int getPowerOnTime() {
        DebugLog.log(logTag, "$$$$ Call getPowerOnTime");
        return new CounterReader().readCounter(transport);
    }

}

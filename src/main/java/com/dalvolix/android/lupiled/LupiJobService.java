/*
 * Android service base that turns start intents into jobs. Each intent names device and group
 * keys, a function id and a parameter bundle; onStartCommand queues it, and handleCommand expands
 * groups into their active members, asks the subclass's createJob for one job per device and
 * submits them together. The job queue only exists after ServiceBindCallback.onBound receives a
 * SessionManager, so commands that arrive earlier wait in pendingCommands. Groups are read from
 * the XML file in onCreate, exposed through GroupBinder, and written back in onDestroy if changed.
 */
package com.dalvolix.android.lupiled;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.a.a.Helpers;
import android.widget.Toast;

import com.dalvolix.android.lupiled.util.Job;
import com.dalvolix.android.lupiled.util.JobQueue;
import com.dalvolix.libandroid.manager.ConnectionRegistry;
import com.dalvolix.libandroid.manager.LupiServiceConnection;
import com.dalvolix.loader.ConfigNode;
import com.dalvolix.loader.SessionManager;
import com.dalvolix.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base service that turns start intents into jobs for single devices or device groups, and keeps the device groups in an XML file.
 */
public abstract class LupiJobService extends Service implements ConnectionRegistry {

	static final String TAG = LupiJobService.class.getSimpleName();

	/**
	 * Called with pendingCommands locked, from onStartCommand and from
	 * ServiceBindCallback.onBound, and only after jobManager has been set.
	 */
	final void handleCommand(CommandIntent pendingCommand) {

		// Build a job of the given funcId for every selected device and group member
		final String[] pairInfos = pendingCommand.intent.getStringArrayExtra(KEY_PAIRINFOS);
		// Defaults to -1 when the extra is absent; the value goes unchanged to createJob, which
		// decides what it means.
		final int funcId = pendingCommand.intent.getIntExtra(KEY_FUNCID, -1);
		final Bundle params = pendingCommand.intent.getBundleExtra(KEY_PARAMS);

		DebugLog.log(TAG, "======================================");
		DebugLog.log(TAG, "jobMgr = " + jobManager);
		DebugLog.log(TAG, "funcId = " + funcId);

		final List jobs = new ArrayList<>();

		// The intent must carry KEY_PAIRINFOS; without it pairInfos is null and this loop throws.
		for (final String pinfo : pairInfos) {

			DebugLog.log(TAG, "pinfo=" + pinfo);

			// isGroupKey only tests the group prefix, so every key without it is treated as a
			// device.
			if (!this.binder.isGroupKey(pinfo)) {
				// An inactive device key is logged and skipped, so the rest of the command still
				// runs.
				if (!lupiMgr.isActive(pinfo)) {
					DebugLog.log(TAG, "@@@ Fatal error: invalid device. (" + Helpers.displayForm(pinfo));
				}
				else {
					final Job job = createJob(funcId, pinfo, params);
					// A null from createJob means no job for that device, and nothing is added.
					if (job != null) {
						jobs.add(job);
					}
				}
			}

			else {
				final ConfigNode group = binder.getGroup(pinfo);
				if (group == null) {
					DebugLog.log(TAG, "@@@ Fatal error: invalid group. (" + pinfo);
				}
				else {
					DebugLog.log(TAG, "======================================");
					DebugLog.log(TAG, "    Group: " + pinfo);
					// Each member is checked on its own: a group with two active members and one
					// inactive member yields two jobs.
					for (final String addr : group.getMembers()) {
						if (!lupiMgr.isActive(addr)) {
							DebugLog.log(TAG, "        Invalid: " + addr);
						}
						else {
							DebugLog.log(TAG, "        Member: " + addr);
							final Job job = createJob(funcId, addr, params);
							if (job != null) {
								jobs.add(job);
							}
						}
					}
				}
			}
		}

		// All jobs from one command, across devices and group members, go to the queue in one
		// submitAll call, even when the list is empty.
		jobManager.submitAll(jobs);
		DebugLog.log(TAG, "======================================");

	}

	/**
	 * Created with the service, so onBind can return it before any session manager is bound;
	 * DeviceGroup reaches the dirty flag through this field.
	 */
	GroupBinder binder = new GroupBinder(this);
	protected SessionManager lupiMgr;
	protected JobQueue jobManager;
	/**
	 * Maps group keys, "LUPI_GROUP@" plus the name, to DeviceGroup objects; GroupBinder and
	 * onCreate lock on this map while using it.
	 */
	Map groups = new HashMap();
	/**
	 * Holds CommandIntents received before jobManager exists; access is synchronized on the list
	 * itself.
	 */
	protected List pendingCommands = new ArrayList();
	private final LupiServiceConnection bindCallback = new ServiceBindCallback(this, this);

	static final String KEY_PAIRINFOS = "KEY_PAIRINFOS";
	static final String KEY_FUNCID = "KEY_FUNCID";
	static final String KEY_PARAMS = "KEY_PARAMS";
	/**
	 * An intent with KEY_SYSMODE set is a system command, whose KEY_SYSCMD is CMD_STOP or
	 * CMD_ERRJOBRETRY, rather than a job request.
	 */
	static final String KEY_SYSMODE = "KEY_SYSMODE";
	static final String KEY_SYSCMD = "KEY_SYSCMD";
	static final String KEY_KEYS = "KEY_KEYS";
	static final String CMD_STOP = "CMD_STOP";
	static final String CMD_ERRJOBRETRY = "CMD_ERRJOBRETRY";

	// ////////////////////////////////////////////////////////////////////////////
	// Static Methods
	// ////////////////////////////////////////////////////////////////////////////

	public static Intent createIntent(final Context context, Class cls, final String[] pairInfos, final int funcId, final Bundle params) {
		// Only the job-request extras are set, so onStartCommand treats this intent as a job
		// request.
		final Intent intent = new Intent(context, cls);
		
		intent.putExtra(KEY_PAIRINFOS, pairInfos);
		intent.putExtra(KEY_FUNCID, funcId);
		intent.putExtra(KEY_PARAMS, params);
		return intent;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Public API
	// ////////////////////////////////////////////////////////////////////////////

	protected abstract Job createJob(final int funcId, final String pinfo, final Bundle params);

	protected abstract JobQueue createJobManager(final SessionManager manager);

	// ////////////////////////////////////////////////////////////////////////////
	// Utilities
	// ////////////////////////////////////////////////////////////////////////////

	protected abstract File getGroupsFile();

	protected abstract boolean isMemberOf(final String deviceClass, final String groupItem);

	protected abstract void retryFailedJobs(final String[] keys);

	protected abstract String getProductId(final String deviceClass);

	protected abstract String getProductName(final String deviceClass);

	protected abstract String getProductLabel(final String deviceClass);

	protected abstract Set getProductIds();

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onCreate() {
		super.onCreate();

		Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

		// When bind returns false the service asks to stop, but the groups file is still read
		// during this call.
		final boolean hasImpl = bind(bindCallback);

		if (!hasImpl) {
			stopSelf();
		}

		final File groupsFile = getGroupsFile();

		if (groupsFile.exists()) {
			try {
				final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				dbFactory.setExpandEntityReferences(false);
				final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				final Document doc = dBuilder.parse(groupsFile);
				doc.getDocumentElement().normalize();

				DebugLog.log(TAG, "Root element " + doc.getDocumentElement().getNodeName());
				// Reads the layout that saveGroups writes: a groups root holding group elements
				// with name and protocol attributes, each holding item elements with a pinfo
				// attribute.
				final NodeList cNodes = doc.getElementsByTagName("group");

				for (int i = 0; i < cNodes.getLength(); i++) {

					Node cNode = cNodes.item(i);
					if (cNode.getNodeType() == Node.ELEMENT_NODE) {

						Element eElement = (Element) cNode;

						final String name = eElement.getAttribute("name");
						final String protocol = eElement.getAttribute("protocol");
						DebugLog.log(TAG, "Group: " + name + ", protocol: " + protocol);

						final NodeList iNodes = eElement.getElementsByTagName("item");
						final List<String> pinfos = new ArrayList<>();
						for (int j = 0; j < iNodes.getLength(); j++) {
							Node iNode = iNodes.item(j);
							if (iNode.getNodeType() == Node.ELEMENT_NODE) {
								Element iElement = (Element) iNode;
								String pinfo = iElement.getAttribute("pinfo");
								pinfos.add(pinfo);
								DebugLog.log(TAG, "====> item: " + pinfo);
							}
						}

						final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.group);
						// Loaded groups do not set dirty, so the file is written back only after a
						// change.
						final DeviceGroup group = new DeviceGroup(this, name, protocol, pinfos, icon);
						synchronized (groups) {
							groups.put(group.getKey(), group);
						}
					}
				}
			}
			catch (Exception e) {
				// Any read or parse failure is logged, and the groups loaded before the failure
				// stay in the map.
				DebugLog.logError(TAG, e);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (jobManager != null) {
			jobManager.shutdown();
		}

		unbind(bindCallback);

		// Saving comes after the queue shutdown and the unbind, and writes only if a group
		// changed.
		binder.saveGroupsIfDirty();

		super.onDestroy();
	}

	/**
	 * Rebuilds the whole file from the current groups map, in HashMap iteration order, which is
	 * not fixed.
	 */
	protected final void saveGroups(File file) {
		DocumentBuilderFactory docFactory = null;
		DocumentBuilder docBuilder = null;
		try {
			docFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docFactory.newDocumentBuilder();

			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("groups");
			doc.appendChild(rootElement);

			for (Object o : groups.values()) {
				ConfigNode node = (ConfigNode) o;
				Element g = doc.createElement("group");
				rootElement.appendChild(g);

				Attr attr = doc.createAttribute("name");
				attr.setValue(node.getName());
				g.setAttributeNode(attr);

				attr = doc.createAttribute("protocol");
				attr.setValue(node.getProtocol());
				g.setAttributeNode(attr);

				final String[] pinfos = node.getMembers();
				if (pinfos != null) {
					for (final String pinfo : pinfos) {
						Element p = doc.createElement("item");
						g.appendChild(p);

						attr = doc.createAttribute("pinfo");
						attr.setValue(pinfo);
						p.setAttributeNode(attr);
					}
				}
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(file);
			transformer.transform(source, result);

			DebugLog.log(TAG, "Groups File saved!");
		}
		catch (ParserConfigurationException e) {
			// Failures are only logged; the caller gets no result telling it whether the file was
			// written.
			DebugLog.logError(TAG, e);
		}
		catch (TransformerException e) {
			DebugLog.logError(TAG, e);
		}
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		// Returning true makes Android call onRebind, rather than onBind, when clients bind again.
		return true;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int callbackId) {
		// Commands are queued first, then the whole queue is drained if the job manager exists;
		// otherwise onBound drains it later. A sticky restart delivers a null intent, which holds
		// no command.
		if (intent == null) {
			return START_STICKY;
		}
		// An intent without KEY_SYSMODE, or with it false, is a job request.
		if (!intent.getBooleanExtra(KEY_SYSMODE, false)) {
			// Handle pending requests once when 1. group manager is connected. 2. when new 
			// requests are piped in.
			synchronized (pendingCommands) {
				pendingCommands.add(new CommandIntent(this, intent, callbackId));
				if (jobManager != null) {
					for (final CommandIntent cmd : (List<CommandIntent>) pendingCommands) {
						handleCommand(cmd);
					}
					pendingCommands.clear();
				}
			}
		}
		else {
			final String cmd = intent.getStringExtra(KEY_SYSCMD);
			// In system mode KEY_SYSCMD must be present; an unknown command does nothing and still
			// returns START_STICKY.
			if (cmd.equals(CMD_STOP)) {
				if (jobManager != null) {
					jobManager.clearPending();
					jobManager.shutdown();

					// Pending jobs are dropped and the queue is shut down; then a new queue is
					// built from the same lupiMgr before the service stops.
					jobManager = createJobManager(lupiMgr);
				}

				stopSelf();
			}
			else if (cmd.equals(CMD_ERRJOBRETRY)) {
				// The KEY_KEYS array is passed unchanged to the subclass's retryFailedJobs.
				retryFailedJobs(intent.getStringArrayExtra(KEY_KEYS));
			}
		}

		return START_STICKY;
	}

}

package com.zenlatix.ds.client.common.log.trace;

import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A recorded execution log (the XML log the script runner writes, root element "exec") that is
 * replayed to {@link ScriptRunnerEventPlayer}s: each element becomes the player call of the same
 * event, in the order of the log. Log messages are handed on with the ID of the innermost
 * component that had started and not yet ended, or without an ID outside components. The stream
 * is read by {@link #replay()}, once.
 */
public class ScriptExecutionTrace {

	private final String projectName;
	private final String scriptName;
	private final InputStream in;
	private final List<ScriptRunnerEventPlayer> players = new ArrayList<ScriptRunnerEventPlayer>();

	/**
	 * @param projectName the project (service) of the run, or null when unknown
	 * @param scriptName the script of the run
	 * @param in the XML log; it is not closed
	 */
	public ScriptExecutionTrace(String projectName, String scriptName, InputStream in) {
		this.projectName = projectName;
		this.scriptName = scriptName;
		this.in = in;
	}

	/** Returns the project given at construction, or null. */
	public String getProjectName() {
		return projectName;
	}

	/** Returns the script given at construction. */
	public String getScriptName() {
		return scriptName;
	}

	/** Adds a player that receives the events of {@link #replay()}. */
	public void addEventPlayer(ScriptRunnerEventPlayer player) {
		players.add(player);
	}

	/** Removes a player. */
	public void removeEventPlayer(ScriptRunnerEventPlayer player) {
		// Must not be called from a player during replay(), since the list is being iterated.
		players.remove(player);
	}

	/**
	 * Reads the log and plays every event to the players (set to
	 * {@link ScriptRunnerEventPlayer#MODE_REPLAY} first). Players that are {@link Flushable} are
	 * flushed at the end, also when reading fails.
	 *
	 * @throws Exception if the log cannot be read or is not a valid execution log
	 */
	public void replay() throws Exception {
		// Players get the mode before the first event is parsed.
		for (ScriptRunnerEventPlayer player : players) {
			player.setMode(ScriptRunnerEventPlayer.MODE_REPLAY);
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness is off, so each element's name arrives as written in qName,
			// which is the only name the handler matches on.
			factory.setNamespaceAware(false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(in, new Handler());
		} finally {
			// Runs after a parse failure too, so output written so far still reaches the players'
			// targets.
			for (ScriptRunnerEventPlayer player : players) {
				if (player instanceof Flushable) {
					try {
						((Flushable) player).flush();
					} catch (IOException e) {
						// the reading failure (if any) is the one to report
					}
				}
			}
		}
	}

	/**
	 * Missing or empty gives 0; any other non-number throws NumberFormatException and ends the
	 * replay.
	 */
	private static long toLong(String s) {
		return s == null || s.length() == 0 ? 0L : Long.parseLong(s);
	}

	private static int toInt(String s) {
		return s == null || s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	/**
	 * Collects the attributes, text and failure of each event element and plays the event when
	 * the element ends.
	 */
	private class Handler extends DefaultHandler {

		/** Attributes of the event element being read. */
		private Map<String, String> attrs;
		/** Text of the leaf element being read, null when it has none. */
		private StringBuilder text;
		/**
		 * Tells an element that received no characters (part stored as null) from one that did.
		 */
		private boolean textSeen;
		/** Parts of the failure and log message of the event element being read. */
		private final Map<String, String> parts = new HashMap<String, String>();
		/**
		 * Set by a "failure" child of the current event and cleared at each event start, so a
		 * failure never carries over to the next event.
		 */
		private boolean hasFailure;
		/** IDs of the components started and not yet ended, innermost last. */
		private final List<String> running = new ArrayList<String>();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			text = new StringBuilder();
			textSeen = false;
			// "failure" is not an event: its children (code, type, message, detail) land in parts
			// like any other child, and the failure element itself is never stored as a part.
			if ("failure".equals(qName)) { //$NON-NLS-1$
				hasFailure = true;
			} else if (isEvent(qName)) {
				attrs = new HashMap<String, String>();
				for (int i = 0; i < attributes.getLength(); i++) {
					attrs.put(attributes.getQName(i), attributes.getValue(i));
				}
				// Parts are cleared per event, so a child missing from this event reads as null,
				// not as the previous event's value.
				parts.clear();
				hasFailure = false;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (text != null) {
				text.append(ch, start, length);
				textSeen = true;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (isEvent(qName)) {
				// an event's own text (the value of "var")
				parts.put(qName, text != null && textSeen ? text.toString() : null);
				play(qName);
				// attrs is null outside events, so elements outside events, such as the root, are
				// never recorded as parts.
				attrs = null;
			} else if (attrs != null && !"failure".equals(qName)) { //$NON-NLS-1$
				parts.put(qName, text != null && textSeen ? text.toString() : null);
			}
			// After any end, characters are dropped until the next element starts, so only a
			// leaf's own text is kept.
			text = null;
		}

		private boolean isEvent(String name) {
			switch (name) {
			case "executionStart": case "executionEnd": case "scriptStart": case "scriptEnd": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			case "transactionStart": case "transactionEnd": case "start": case "end": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			case "loopStart": case "loopEnd": case "branchStart": case "branchEnd": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			case "tryStart": case "exceptionCaught": case "tryEnd": case "eval": case "var": case "log": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				return true;
			default:
				return false;
			}
		}

		private FailureInfo failure() {
			if (!hasFailure) {
				return null;
			}
			String code = parts.get("code"); //$NON-NLS-1$
			// The code is never null ("" when absent); type, message and detail may be null.
			return new FailureInfo(code == null ? "" : code, parts.get("type"), parts.get("message"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					parts.get("detail")); //$NON-NLS-1$
		}

		private void ended(String id) {
			// The last match is taken, so when an ID is running more than once, the innermost copy
			// is removed. An end whose ID is not running changes nothing.
			int i = running.lastIndexOf(id);
			if (i >= 0) {
				running.remove(i);
			}
		}

		private void play(String event) {
			long time = toLong(attrs.get("time")); //$NON-NLS-1$
			String id = attrs.get("id"); //$NON-NLS-1$
			String name = attrs.get("name"); //$NON-NLS-1$
			FailureInfo f = failure();
			for (ScriptRunnerEventPlayer p : players) {
				switch (event) {
				case "executionStart": p.executionStarted(time); break; //$NON-NLS-1$
				case "executionEnd": p.executionEnded(time, toInt(attrs.get("status")), f); break; //$NON-NLS-1$ //$NON-NLS-2$
				case "scriptStart": //$NON-NLS-1$
					p.scriptStarted(time, id, attrs.get("version"), attrs.get("repository"), attrs.get("project"), name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					break;
				case "scriptEnd": p.scriptEnded(time, toInt(attrs.get("status"))); break; //$NON-NLS-1$ //$NON-NLS-2$
				case "transactionStart": p.transactionStarted(); break; //$NON-NLS-1$
				// Only the exact value "commit" counts as a commit; any other or missing type is
				// played as a rollback.
				case "transactionEnd": p.transactionEnded(time, "commit".equals(attrs.get("type")), f); break; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				case "start": p.componentStarted(time, id, name); break; //$NON-NLS-1$
				case "end": p.componentEnded(time, id, f); break; //$NON-NLS-1$
				case "loopStart": p.loopStarted(time, id, name); break; //$NON-NLS-1$
				case "loopEnd": p.loopEnded(time, id, toInt(attrs.get("count")), f); break; //$NON-NLS-1$ //$NON-NLS-2$
				case "branchStart": p.branchStarted(time, id, name); break; //$NON-NLS-1$
				case "branchEnd": p.branchEnded(time, id, f); break; //$NON-NLS-1$
				case "tryStart": p.tryStarted(time, id, name); break; //$NON-NLS-1$
				case "exceptionCaught": p.exceptionCaught(time, id, name, f); break; //$NON-NLS-1$
				case "tryEnd": p.tryEnded(time, id, f); break; //$NON-NLS-1$
				case "eval": //$NON-NLS-1$
					// An eval that has a failure child is reported as failed, and its result
					// attribute is ignored.
					if (f != null) {
						p.evaluationFailed(id, name, f);
					} else {
						// parseBoolean is true only for "true" in any case; a missing result gives
						// false.
						p.evaluationSucceeded(id, name, Boolean.parseBoolean(attrs.get("result"))); //$NON-NLS-1$
					}
					break;
				case "var": p.variableSet(id, name, parts.get("var")); break; //$NON-NLS-1$ //$NON-NLS-2$
				case "log": log(p, attrs.get("level"), parts.get("msg"), f); break; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				default: break;
				}
			}
			// The stack changes only after every player has received the start or end event.
			switch (event) {
			case "start": case "loopStart": case "branchStart": case "tryStart": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				// A start without an id pushes null, and log messages inside it are then played
				// without an ID.
				running.add(id);
				break;
			case "end": case "loopEnd": case "branchEnd": case "tryEnd": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				ended(id);
				break;
			default:
				break;
			}
		}

		private void log(ScriptRunnerEventPlayer p, String level, String msg, FailureInfo f) {
			String id = running.isEmpty() ? null : running.get(running.size() - 1);
			if (id == null) {
				// A missing or unknown level is played as info.
				switch (level == null ? "" : level) { //$NON-NLS-1$
				case "error": p.error(msg, f); break; //$NON-NLS-1$
				case "notice": p.notice(msg, f); break; //$NON-NLS-1$
				case "warn": p.warn(msg, f); break; //$NON-NLS-1$
				case "fwarn": p.fwarn(msg, f); break; //$NON-NLS-1$
				case "finfo": p.finfo(msg, f); break; //$NON-NLS-1$
				case "finest": p.finest(msg, f); break; //$NON-NLS-1$
				case "debug": p.debug(msg, f); break; //$NON-NLS-1$
				case "dev": p.dev(msg, f); break; //$NON-NLS-1$
				default: p.info(msg, f); break;
				}
			} else {
				switch (level == null ? "" : level) { //$NON-NLS-1$
				case "error": p.error(id, msg, f); break; //$NON-NLS-1$
				case "notice": p.notice(id, msg, f); break; //$NON-NLS-1$
				case "warn": p.warn(id, msg, f); break; //$NON-NLS-1$
				case "fwarn": p.fwarn(id, msg, f); break; //$NON-NLS-1$
				case "finfo": p.finfo(id, msg, f); break; //$NON-NLS-1$
				case "finest": p.finest(id, msg, f); break; //$NON-NLS-1$
				case "debug": p.debug(id, msg, f); break; //$NON-NLS-1$
				case "dev": p.dev(id, msg, f); break; //$NON-NLS-1$
				default: p.info(id, msg, f); break;
				}
			}
		}
	}
}

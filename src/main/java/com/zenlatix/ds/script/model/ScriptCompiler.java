/*
 * Turns a Script model into Java source for a runtime class, compiles that source in-process with
 * javac, and returns the source, javac status, javac log and class bytes in a CompileResult.
 * compile() creates a fresh temporary directory. doCompile then registers fields and generated
 * methods on the RuntimeScriptClass, writes the source to disk and invokes javac through
 * reflection. The main procedure is produced by following ProcessFlow relations from the script
 * origin. Each component is emitted either as a call to its own generated method or as an inline
 * try block, until a terminal component is reached; control components recurse into their nested
 * flows. definedProcedures and pspBlockMap are filled during this walk and read back later in the
 * same walk.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.Workaround;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.fw.var.VariableParser;
import com.zenlatix.ds.script.runtime.PSPBlockComponentType;
import com.zenlatix.tcgen.Body;
import com.zenlatix.tcgen.TMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

class ScriptCompiler {
	
	/**
	 * Inserted as raw code, not as a quoted string, into the generated major-version getter, so it
	 * must stay a valid Java literal for that method's return type.
	 */
	private static final String MAJOR_VERSION = "1";
	
	/**
	 * Also emitted unquoted, e.g. as return 12032913, so it must remain a numeric literal that
	 * fits the generated getter's return type.
	 */
	private static final String MINOR_VERSION = "12032913";
	
	/**
	 * Used both to write the generated source and as javac's -encoding value; the two must agree,
	 * or non-ASCII text in the source would be misread.
	 */
	private static final String SOURCE_ENCODING = "UTF-8";
	
	/**
	 * Reflective handle on com.sun.tools.javac.Main.compile(String[], PrintWriter). It is null
	 * when that tools class cannot be loaded.
	 */
	private static final Method COMPILER;
	
	/**
	 * Built once at class load so that compile() can rethrow the lookup failure, with its original
	 * cause, each time compile() is called without a compiler.
	 */
	private static final IllegalStateException COMPILER_NOT_FOUND;
	
	static {
		// Locals are used so that the two final fields are each assigned exactly once in the
		// finally block, whichever path the lookup takes.
		Method compiler = null;
		// Placeholder that stays in place when the lookup succeeds; compile() only throws
		// COMPILER_NOT_FOUND when COMPILER is null, so it is never thrown in that case.
		IllegalStateException compilerNotFound = new IllegalStateException("wouldn't be thrown");
		try {
			Class c = Class.forName("com.sun.tools.javac.Main");
			compiler = c
				.getMethod("compile", new Class[] {Workaround.getStringArrayClass(), java.io.PrintWriter.class
			});
		} catch (Throwable t) {
			// Catching Throwable covers ClassNotFoundException, NoSuchMethodException and linkage
			// errors, so a missing compiler never makes class initialisation fail.
			compilerNotFound = new CompilerNotFoundException(t);
		} finally {
			COMPILER = compiler;
			COMPILER_NOT_FOUND = compilerNotFound;
		}
	}
	
	/**
	 * Boolean.getBoolean is true only when the system property is the text "true" in any letter
	 * case; the value is read once, at class load.
	 */
	private static final boolean PRESERVE_SRC = Boolean.getBoolean("dataspider.compile.preserve");
	
	private static final String TMP_DIR_PATH;
	
	static {
		// Starts from the raw tmp path so that TMP_DIR_PATH still gets a value if resolving the
		// canonical path throws.
		String tmpDir = LocalSystem.getTmpDir();
		try {
			File f = new File(LocalSystem.getTmpDir());
			tmpDir = f.getCanonicalPath();
		} catch (Throwable t) {
		} finally {
			TMP_DIR_PATH = tmpDir;
		}
	}
	/**
	 * Fixed at class load; later changes to java.class.path or to the common/lib directory do not
	 * affect it.
	 */
	private static final String CLASS_PATH;
	
	static {
		// The tmp dir comes first on the classpath, then the class path this JVM runs on (the
		// runtime classes the generated source calls), followed by every file in common/lib; if
		// listing fails, common/lib adds nothing.
		StringBuilder cp = new StringBuilder();
		cp.append(TMP_DIR_PATH);
		cp.append(File.pathSeparatorChar).append(System.getProperty("java.class.path"));
		try {
			File f = new File(LocalSystem.getSystemDir("common/lib"));
			File[] fs = f.listFiles();
			// listFiles returns null for a missing directory, and the resulting
			// NullPointerException lands in the catch. Entries appended before any failure stay on
			// the path.
			for (int i = 0, len = fs.length; i < len; i++) {
				cp.append(File.pathSeparatorChar).append(fs[i].getCanonicalPath());
			}
		} catch (Throwable t) {
		} finally {
			CLASS_PATH = cp.toString();
		}
	}
	
	private final Script script;
	private final String scriptID;
	private final RuntimeScriptClass runtime;
	/**
	 * Maps an OriginComponent to its generated procedure method, so an origin reached more than
	 * once yields a single method.
	 */
	private final Map definedProcedures = new HashMap();
	/**
	 * Filled only for HEAD components inside a PSP block. findPSPBlockId reads it for components
	 * further downstream, so a HEAD must be emitted before the components that follow it.
	 */
	private final Map<String,String> pspBlockMap = new HashMap<String,String>(); // Key: ProcessComponent ID, Value: PSPBlockID
	
	private String scriptName;
	private String scriptVersion;
	private String scriptDescription;
	
	/**
	 * Any Throwable raised while building the RuntimeScriptClass, including runtime errors, is
	 * rethrown as ScriptCompileException.
	 */
	ScriptCompiler(Script script, String id) throws ScriptModelException {
		Assert.notNull(script, "script");
		Assert.notNullNorBlank(id, "id");
		this.script = script;
		this.scriptID = id;
		try {
			this.runtime = new RuntimeScriptClass(script, id);
		} catch (Throwable t) {
			throw new ScriptCompileException(t);
		}
	}

	/**
	 * Overridable hook: a subclass can keep or discard the work files regardless of the system
	 * property.
	 */
	protected boolean isPreserveSrc() {
		return PRESERVE_SRC;
	}
	
	CompileResult compile() throws ScriptModelException {
		// Fails before any file is created when javac could not be located at class load.
		if (COMPILER == null)
			throw COMPILER_NOT_FOUND;
		
		// Each compile gets its own subdirectory of the tmp dir. Both work files are named after
		// scriptID.
		File compileTmpDir = new File(TMP_DIR_PATH, GID.nextID());
		compileTmpDir.mkdir();
		
		File javaFile = new File(compileTmpDir, scriptID + ".java");
		File classFile = new File(compileTmpDir, scriptID + ".class");
		try {
			return doCompile(javaFile, classFile);
		} finally {
			// Release resource
			if (!isPreserveSrc()) {
				// Files are removed before the directory because File.delete does not remove a
				// non-empty directory. Because this runs in finally, the files are also removed
				// when doCompile throws.
				javaFile.delete();
				classFile.delete();
				compileTmpDir.delete();
			}
		}		
	}

	/**
	 * Runs in two phases. Generation errors are thrown to the caller, while javac errors and
	 * failures after generation are recorded in the returned CompileResult, which the caller must
	 * inspect.
	 */
	private CompileResult doCompile(File javaFile, File classFile)
		throws ScriptModelException
	{
		try {
			defineVariables(script.getVariables());
			defineGetCompilerTimestamp();
			defineGetCompilerMajorVersion();
			defineGetCompilerMinorVersion();
			defineGetMainProcedureID(script.getOrigin().getID());
			defineGetMainProcedureTXAttribute(script.getOrigin().getTXAttribute());
			
			// Force parallel stream processing option
			if (script.getParallelStreamProcessingOption()) {
				switch (script.getOrigin().getTXAttribute()) {
					case 0:
					case 1:
					case 2:
						throw new IllegalStateException("Transaction is required to support PSP");
					default:
						defineIsParallelStreamProcessing(true);
						break;
				}
			}
			defineResumeProcessingAfterFailure(script.getResumeProcessingAfterFailureOption());
			// The variables selected by getVariables(true, false) get input setters, and those
			// selected by getVariables(false, true) are reported by the result getter.
			defineSetInputData(script.getVariables(true, false));
			defineMainProcedure(script.getOrigin());
			defineGetResultData(script.getVariables(false, true));
			
			OutputStream out = null;
			try {
				out = new FileOutputStream(javaFile);
				runtime.generate(new PrintStream(out, false, SOURCE_ENCODING));
			} finally {
				if (out != null)
					out.close();
			}
		} catch (ScriptModelException e) {
			throw e;
		} catch (Throwable t) {
			throw new ScriptCompileException(t);
		}
		
		CompileResult result = new CompileResult(scriptID);
		try {
			// A .class file left from an earlier run is removed, so the exists() check after javac
			// reflects only this compile.
			classFile.delete();
			// The source is read before javac runs, so the result carries the source even when
			// compilation fails.
			result.setSrc(FileUtil.read(javaFile));
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);

			// Static method, so the receiver is null. javac writes its diagnostics to pw and
			// returns its exit status, which is 0 on success.
			Integer status = (Integer) COMPILER.invoke(null, new Object[] {
				getCompileArgs(javaFile)
				, pw
			});
			pw.flush();
			result.setJavacStatus(status);
			result.setJavacLog(sw.toString());
			// Class bytes are attached only when javac produced the file; otherwise the result
			// holds just the source, status and log.
			if (classFile.exists())
				result.setClassData(FileUtil.read(classFile));
		} catch (Throwable t) {
			result.setFailure(t);
		}
		return result;
	}
	
	/**
	 * Produces exactly seven entries: -classpath CLASS_PATH -d <source dir> -encoding UTF-8
	 * <source path>. Using the source's own directory for -d puts the .class next to the .java,
	 * where doCompile looks for it. Adding an option requires enlarging the array.
	 */
	private String[] getCompileArgs(File javaFile) throws Exception {
		String[] args = new String[7];
		int i = 0;
		args[i++] = "-classpath";
		args[i++] = CLASS_PATH;
		args[i++] = "-d";
		args[i++] = javaFile.getParentFile().getCanonicalPath();
		args[i++] = "-encoding";
		args[i++] = SOURCE_ENCODING;
		args[i++] = javaFile.getCanonicalPath();
		return args;
	}
	
	/**
	 * Each variable becomes a field of the generated class; a null array or a null element fails
	 * the assertion before any field is defined.
	 */
	private void defineVariables(Variable[] variables) throws Exception {
		Assert.notNull(variables, "Variables");
		for (int i = 0, len = variables.length; i < len; i++) {
			Assert.notNull(variables[i], "Variable[" + i + "]");
			runtime.defineVariableField(variables[i]);
		}
	}
	
	private void defineGetScriptName() throws Exception {
		TMethod m = runtime.defineGetScriptNameMethod();
		// string() emits scriptName as a quoted literal, unlike code(), which copies its text
		// verbatim.
		m.body().code("return ").string(scriptName).end();
	}
	
	private void defineGetScriptVersion() throws Exception {
		TMethod m = runtime.defineGetScriptVersionMethod();
		m.body().code("return ").string(scriptVersion).end();		
	}
	
	private void defineGetScriptDescription() throws Exception {
		TMethod m = runtime.defineGetScriptDescriptionMethod();
		m.body().code("return ").string(scriptDescription).end();		
	}
	
	private void defineGetCompilerTimestamp() throws Exception {
		TMethod m = runtime.defineGetCompilerTimestampMethod();
		// The current time is frozen into the source as a long literal, e.g. return 123456789L;
		// the L suffix keeps large values from overflowing int.
		m.body().code("return ").code(System.currentTimeMillis() + "L").end();		
	}
	
	private void defineGetCompilerMajorVersion() throws Exception {
		TMethod m = runtime.defineGetCompilerMajorVersionMethod();
		m.body().code("return ").code(MAJOR_VERSION).end();		
	}
	
	private void defineGetCompilerMinorVersion() throws Exception {
		TMethod m = runtime.defineGetCompilerMinorVersionMethod();
		m.body().code("return ").code(MINOR_VERSION).end();		
	}
	
	/**
	 * The id is emitted as a quoted literal, so the generated getter returns the main procedure's
	 * ID as a String.
	 */
	private void defineGetMainProcedureID(String id) throws Exception {
		TMethod m = runtime.defineGetMainProcedureIDMethod();
		m.body().code("return ").string(id).end();		
	}
	
	private void defineGetMainProcedureTXAttribute(int attr) throws Exception {
		TMethod m = runtime.defineGetMainProcedureTXAttributeMethod();
		// The attribute is emitted as a bare number, e.g. 3 becomes return 3.
		m.body().code("return ").code(String.valueOf(attr)).end();		
	}
	
	private void defineResumeProcessingAfterFailure(boolean resume) throws Exception {
		TMethod m = runtime.defineResumeProcessingAfterFailure();
		// String.valueOf(boolean) yields true or false, both valid Java literals.
		m.body().code("return ").code(String.valueOf(resume)).end();		
	}
	
	private void defineIsParallelStreamProcessing(boolean supports) throws Exception {
		TMethod m = runtime.defineIsParallelStreamProcessing();
		m.body().code("return ").code(String.valueOf(supports)).end();		
	}

	/**
	 * Generated code is skipped entirely when the input map is null. Each selected variable is
	 * looked up by name and set only when the map holds a non-null value, so absent keys leave the
	 * variable untouched. For a variable named count with ID v1, the emitted lines are tmp =
	 * input.get("count") and v1.setValue(tmp, context) inside the null check.
	 */
	private void defineSetInputData(Variable[] v) throws Exception {
		Assert.notNull(v, "Variables");
		TMethod m = runtime.defineSetInputDataMethod();
		m.body().code("if (input != null) {").ln();
		m.body().code("  Object tmp = null").end();
		for (int i = 0, len = v.length; i < len; i++) {
			m.body().code("  tmp = input.get(").string(v[i].getName()).code(")").end();
			m.body().code("  if (tmp != null) {").ln(); 
			m.body().code("    ").code(v[i].getID()).code(".setValue(tmp, context)").end();
			m.body().code("  }").ln();
		}
		m.body().code("}").ln();
	}
	
	private void defineMainProcedure(OriginComponent origin) throws Exception {
		Assert.notNull(origin, "OriginComponent");
		TMethod main = runtime.defineMainProcedureMethod();

		TMethod procedureMethod = defineProcedure(origin);
		// The main method only delegates, e.g. return <procedure>(), so all procedure logic lives
		// in the method built by defineProcedure.
		main.body().code("return ").code(procedureMethod.getName()).code("()").end();
	}
	
	private TMethod defineProcedure(OriginComponent origin) throws Exception {	
		Assert.notNull(origin, "OriginComponent");
		// The method is stored in definedProcedures before the flow is walked, so a second request
		// for the same origin returns the existing method instead of generating it again.
		if (definedProcedures.containsKey(origin))
			return (TMethod) definedProcedures.get(origin);
		
		TMethod m = runtime.defineProcedureMethod(origin);
		definedProcedures.put(origin, m);
		
		// The procedure starts at the first component after the origin; the origin itself produces
		// no code.
		ProcessComponent start = findNextProcessComponent(origin);
		boolean terminated = defineProcedure(start, m);
		// A chain that runs out of ProcessFlows without reaching a terminal component is rejected.
		if (!terminated) {
			throw new InvalidProcedureException(Messages.getString("procedure.terminal.component.not.defined")); //$NON-NLS-1$
		}
		
		return m;
	}
	
	/**
	 * Components are emitted with breakable and continuable false. At procedure level only Return
	 * and ThrowException may end the chain, and any other terminal raises
	 * InvalidTerminatorException. Returns false when the chain ends without any terminal.
	 */
	private boolean defineProcedure(ProcessComponent origin, TMethod m) throws Exception {		
		// 終了コンポーネントに至るまで
		for (ProcessComponent c = origin; c != null; c = findNextProcessComponent(c)) {
			defineProcessComponent(m, c, false, false);
			
			if (c instanceof TerminalComponent) {
				TerminalComponent terminal = (TerminalComponent) c;
				if (c instanceof ReturnComponent) {
					// ok: its data flows are set in codeTerminalImplementation
				} else if (c instanceof ThrowExceptionComponent) {
					// ok
				} else {
					// 想定外の終了コンポーネント
					throw new InvalidTerminatorException((TerminalComponent) c);
				}
				codeTerminalImplementation(terminal, m.body());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends an expression for the flow's source value without ending the statement, so the
	 * caller can close it. A Variable source gives <id>.toObject(). An origin source resolves the
	 * flow's from-name to a script variable. A process component source gives
	 * <id>.get_<name>().toObject() for a model variable, e.g. c3.get_rows().toObject(), and
	 * otherwise <id>.getObject("<name>").
	 */
	private Body codeGetObjectImplementation(DataFlow flow, Body body) throws Exception {
		ScriptComponent from = flow.getFrom();
		if (from instanceof Variable) {
			Variable v = (Variable) from;
			body.code(v.getID())
				.code(".toObject()");
		} else if (from instanceof OriginComponent) {
			String localName = flow.getFromName();
			Assert.notNullNorBlank(localName, "localName");
			Variable v = script.findVariableByName(localName);
			body.code(v.getID())
				.code(".toObject()");
		} else {
			String localName = flow.getFromName();
			Assert.notNullNorBlank(localName, "localName");
			ProcessComponent c = (ProcessComponent) from;
			// Ensures the source component has a field in the generated class even if it has not
			// been emitted yet, because the expression refers to it.
			runtime.defineProcessComponentField(c);
			if (isModelVariable(c, localName)) {
				body.code(from.getID())
					.code(".get_")
					.code(localName)
					.code("().toObject()");
			} else {
				body.code(from.getID())
					.code(".getObject(").string(localName).code(")");
			}
		}
		return body;
	}
	
	private void codeTerminalImplementation(TerminalComponent terminal, Body body) throws Exception {
		if (terminal instanceof ThrowExceptionComponent) {
			ThrowExceptionComponent th = (ThrowExceptionComponent) terminal;
			// The message gets its own generated getter named after the terminal ID. The call text
			// <getter>(context) is handed to getImplementation, which embeds it in the throw code.
			TMethod m = defineGetStringFor(terminal.getID(), th.getMessage());
			String messageString = m.getName() + "(context)";
			body.code(th.getImplementation(messageString))
				.end();
		} else {
			// a Return, wherever it ends a flow (procedure, branch, try/catch, loop), first sets
			// the output variables its data flows lead to
			if (terminal instanceof ReturnComponent) {
				// Each incoming data flow becomes one line, <outVar>.setValue(<source expression>,
				// context), written before the return code runs.
				DataFlow[] flows = (DataFlow[]) script.getRelationsTo(terminal, DataFlow.class);
				for (DataFlow flow: flows) {
					// 返却用 Variable なのでローカル変数として宣言されているはず
					Variable v = script.findVariableByName(flow.getToName());
					body.code(v.getID())
						.code(".setValue(");
					codeGetObjectImplementation(flow, body)
						.code(", context)")
						.end();
				}
			}
			// The terminal supplies its own statement text, e.g. for a return, break or continue.
			body.code(terminal.getImplementation())
				.end();
		}		
	}
	
	/**
	 * Terminal components end the walk. Otherwise only the first outgoing ProcessFlow is followed
	 * and any others are not used.
	 */
	private ProcessComponent findNextProcessComponent(ProcessComponent c) throws Exception {
		if (c instanceof TerminalComponent)
			return null;
		
		Relation[] flow = script.getRelationsFrom(c, ProcessFlow.class);
		if (flow.length > 0) {
			return (ProcessComponent) flow[0].getTo();
		} else {
			return null;
		}
	}
	
	/**
	 * Attaches the component's name to any ScriptModelException raised while emitting it; other
	 * exception types pass through unchanged.
	 */
	private void defineProcessComponent(TMethod procedureMethod,
		ProcessComponent component,
		boolean breakable,
		boolean continuable)
	throws Exception {
		try {
			doDefineProcessComponent(procedureMethod, component, breakable, continuable);
		} catch (ScriptModelException e) {
			e.setCauseComponent(component.getName());
			throw e;
		}
	}
	
	/**
	 * Steps run in a fixed order. The component field is defined first, then the init method, then
	 * a naming comment and the PSP options, and finally the component-specific code.
	 */
	private void doDefineProcessComponent(TMethod procedureMethod,
		ProcessComponent component,
		boolean breakable,
		boolean continuable)
	throws Exception {	
		Assert.notNull(procedureMethod, "procedureMethod");
		Assert.notNull(component, "ProcessComponent");
		runtime.defineProcessComponentField(component);
		// init(args) 定義
		Argument[] args = component.getInitArgs();
		// Init arguments become locals arg_0, arg_1 and so on in a dedicated init method. With two
		// arguments, the call emitted is <id>.init(arg_0, arg_1).
		if (args != null && args.length > 0) {
			TMethod m = runtime.defineInitMethod(component);
			for (int i = 0, length = args.length; i < length; i++) {
				defineLocalVariable(m, "arg_" + i, args[i]);	
			}
			m.body().code(component.getID()).code(".init(");
			for (int i = 0, length = args.length; i < length; i++) {
				if (i > 0)
					m.body().code(", ");
				m.body().code("arg_" + i);
			}
			m.body()
				.code(")")
				.end();
		}
		
		// Unnamed components get no marker comment in the generated source.
		if (component.getName() != null && component.getName().length() > 0) {
			procedureMethod.body()
				.code("// " + component.getID() + "/" + component.getName())
				.end();
		}
		codePSPBlockImplementation(procedureMethod, component);
		
		// Business and variable-processing components each get a separate method, called as
		// <method>(context). Control components are inlined into the procedure body.
		if (component instanceof BusinessComponent) {
			TMethod m = defineBusinessComponent((BusinessComponent) component);
			procedureMethod.body()
			.code(m.getName()).code("(context)")
			.end();
		} else if (component instanceof VariableProcessingComponent) {
			TMethod m = defineVariableProcessingComponent((VariableProcessingComponent) component);
			procedureMethod.body()
				.code(m.getName()).code("(context)")
				.end();
		} else if (component instanceof ControlComponent) {
			defineControlComponent(procedureMethod, (ControlComponent) component, breakable, continuable);
		} else if (component instanceof TerminalComponent) {
			// terminal code is generated by the caller
		} else {
			throw new InvalidComponentTypeException(component.getClass());
		}		
	}
	
	/**
	 * Sets the parallel-stream option before each component runs. No per-component code is emitted
	 * when the script-wide PSP option is on. A component with no data flows gets an explicit false
	 * only if it is a DataProcessingCallComponent.
	 */
	private void codePSPBlockImplementation(TMethod procedureMethod, ProcessComponent component) {
		// If global PSP option is true
		if (script.getParallelStreamProcessingOption() == true) {
			return;
		}
		
		// Collect incoming and outgoing data flows
		DataFlow[] inputDataFlows = (DataFlow[]) component.getScript().getRelationsTo(component, DataFlow.class);
		DataFlow[] outputDataFlows = (DataFlow[]) component.getScript().getRelationsFrom(component, DataFlow.class);
		
		if (inputDataFlows.length == 0 && outputDataFlows.length == 0) {
			if (component instanceof DataProcessingCallComponent) {
				procedureMethod.body()
					.code("setOption(\"KEY_OPTION_PARALLEL_STREAM_PROCESSING\", \"false\")")
					.end();
			}
			return;
		}
		
		PSPBlockComponentType pspBlockComponentType;
		String pspBlockId;
		
		// Role is chosen from the data flows. No inputs means HEAD. Inputs with an in-block flow
		// mean OTHER when an output is also in-block, and TAIL otherwise. Inputs with no in-block
		// flow mean HEAD. For A to B to C with both flows in-block, A is HEAD, B is OTHER and C is
		// TAIL.
		if (inputDataFlows.length == 0) {
			pspBlockComponentType = PSPBlockComponentType.HEAD;
			// The block ID is the component's name, not its ID.
			pspBlockId = component.getName();
		}
		// HEAD or TAIL component?
		else if (hasInPSPBlockDataFlow(inputDataFlows)) {
			// OTHER component
			if (outputDataFlows.length != 0 && hasInPSPBlockDataFlow(outputDataFlows)) {
				pspBlockComponentType = PSPBlockComponentType.OTHER;
				pspBlockId = findPSPBlockId(inputDataFlows);
			}
			// TAIL component
			else {
				pspBlockComponentType = PSPBlockComponentType.TAIL;
				pspBlockId = findPSPBlockId(inputDataFlows);
			}
		}
		// HEAD component
		else {
			pspBlockComponentType = PSPBlockComponentType.HEAD;
			pspBlockId = component.getName();
		}
		
		boolean inPSPBlock;
		if (pspBlockComponentType == PSPBlockComponentType.TAIL) {
			// If the ingoing data flow is out of PSP block, inPSPBlock must be false.
			inPSPBlock = false;
		}
		else {
			// parseBoolean returns false for a missing attribute, so a component counts as inside
			// a block only when the attribute reads true.
			inPSPBlock = Boolean.parseBoolean(component.getAttributes().getString("inPSPBlock"));
		}
		
		procedureMethod.body()
		.code("setOption(\"KEY_OPTION_PARALLEL_STREAM_PROCESSING\", \"" + inPSPBlock + "\")")
		.end();
		
		// If the component is not in PSP Block and it is not a TAIL component, exits the method.
		if (inPSPBlock == false && pspBlockComponentType != PSPBlockComponentType.TAIL) {
			// Components outside a block get only the option line; a TAIL always goes on to
			// receive its block ID and role.
			return;
		}
		
		// Output codes
		switch (pspBlockComponentType) {
			case HEAD:
				// Only HEADs are recorded, and later components resolve their block ID through
				// this entry.
				pspBlockMap.put(component.getID(), pspBlockId); // Remember PSPBlockID
				procedureMethod.body()
					.code(component.getID() + ".setPSPBlockID(\"" + pspBlockId + "\")")
					.end();
				procedureMethod.body()
					.code(component.getID() + ".setPSPBlockComponentType(PSPBlockComponentType.HEAD)")
					.end();
				break;
			case TAIL:
				procedureMethod.body()
					.code(component.getID() + ".setPSPBlockID(\"" + pspBlockId + "\")")
					.end();
				procedureMethod.body()
					.code(component.getID() + ".setPSPBlockComponentType(PSPBlockComponentType.TAIL)")
					.end();
				break;
			case OTHER:
				procedureMethod.body()
					.code(component.getID() + ".setPSPBlockID(\"" + pspBlockId + "\")")
					.end();
				procedureMethod.body()
					.code(component.getID() + ".setPSPBlockComponentType(PSPBlockComponentType.OTHER)")
					.end();
				break;
			default:
				break;
		}
	}
	
	/**
	 * A single flagged flow is enough; an empty array yields false.
	 */
	private boolean hasInPSPBlockDataFlow(DataFlow[] dataFlows) {
		for (DataFlow dataFlow: dataFlows) {
			if (dataFlow.isInPSPBlock()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Find parent PSPBlockID
	 */
	private String findPSPBlockId(DataFlow[] inputDataFlows) {
		if (inputDataFlows.length != 1) {
			// model exception
			throw new IllegalStateException("Input data flow length is not 1.");
		}
		
		ScriptComponent fromComp = inputDataFlows[0].getFrom();
		for (String compId: pspBlockMap.keySet()) {
			if (compId.equals(fromComp.getID())) {
				return pspBlockMap.get(compId);
			}
		}
		
		return findPSPBlockId((DataFlow[]) fromComp.getScript().getRelationsTo(fromComp, DataFlow.class));
	}
	
	/**
	 * Each control kind is emitted inline and wrapped in an outer try. The catch parameter is
	 * named t_<id> because Java forbids a nested catch from reusing an enclosing local's name, and
	 * the IDs keep nested blocks distinct.
	 */
	private void defineControlComponent(TMethod procedureMethod,
		ControlComponent component,
		boolean breakable,
		boolean continuable)
	throws Exception {
		Body b = procedureMethod.body();
		if (component instanceof LoopComponent) {
			LoopComponent loop = (LoopComponent) component;

			LoopFlow flow = loop.getLoopFlow();
			Assert.notNull(flow, "LoopFlow");

			b.code("try {").ln();
			// Builds a Java for header: the execute method is the initialiser, the condition is a
			// generated evaluation method or <id>.evaluate(context), and <id>.next(context) is the
			// update.
			b.code("  for (");
			// initiate メソッド定義
			b.code(defineLoopExecute(loop).getName()).code("(context); ");
			if (flow instanceof Conditional) {
				// exit 評価メソッド定義
				TMethod m = defineEvaluation(loop, flow, (Conditional) flow);
				b.code(m.getName()).code("(context); ");
			} else {
				b.code(loop.getID()).code(".evaluate(context); ");
			}
			b.code(loop.getID()).code(".next(context)) {").ln();
			// Loop body components are emitted with break and continue allowed. A chain without a
			// terminal simply ends the body.
			for (ProcessComponent c = (ProcessComponent) flow.getTo(); c != null; c = findNextProcessComponent(c)) {
				defineProcessComponent(procedureMethod, c, true, true);
				if (c instanceof TerminalComponent) {
					codeTerminalImplementation((TerminalComponent) c, b);
					break;
				}
			}
			b.code("  }").ln();
			
			b.code("} catch (ComponentFailedException t_").code(loop.getID()).code(") {").ln();
			b.code("  ").code(loop.getID()).code(".componentFailed(context, t_").code(loop.getID()).code(")").end();
			b.code("} catch (Throwable t_").code(loop.getID()).code(") {").ln();
			b.code("  ").code(loop.getID()).code(".failed(context, t_").code(loop.getID()).code(")").end();
			b.code("} finally {").ln();
			b.code("  ").code(loop.getID()).code(".completed(context)").end();
			b.code("}").ln();
			return;
		} else if (component instanceof BranchComponent) {
			BranchComponent branch = (BranchComponent) component;

			BranchFlow[] flows = branch.getBranchFlows();
			ElseFlow elseFlow = branch.getElseFlow();
			Assert.notNull(flows, "BranchFlow");
			Assert.greaterThan(0, flows.length, "BranchFlow.length");

			b.code("try {").ln();
			// start is emitted before the first condition, so it runs before any condition is
			// evaluated.
			b.code("  ").code(branch.getID()).code(".start(context)").end();
			for (int i = 0, length = flows.length; i < length; i++) {
				BranchFlow flow = flows[i];
				// At least one branch flow is needed, because the first one opens the if that the
				// later flows and the else extend.
				if (i == 0) {
					b.code("  if (");
				} else {
					b.code("  } else if (");
				}
				// 継続条件評価メソッド定義
				TMethod m = defineEvaluation(branch, flow, flow);
				b.code(m.getName()).code("(context)");
				b.code(") {").ln();
				// Nested components inherit the enclosing breakable and continuable flags, so a
				// break inside a branch is valid only within a loop.
				defineBranchProcess(b, flows[i], procedureMethod, breakable, continuable);
			}
			if (elseFlow == null) {
				b.code("  }").ln();
			} else {
				b.code("  } else { ").ln();
				defineBranchProcess(b, elseFlow, procedureMethod, breakable, continuable);				
				b.code("  }").ln();
			}			
			b.code("} catch (ComponentFailedException t_").code(branch.getID()).code(") {").ln();
			b.code("  ").code(branch.getID()).code(".componentFailed(context, t_").code(branch.getID()).code(")").end();
			b.code("} catch (Throwable t_").code(branch.getID()).code(") {").ln();
			b.code("  ").code(branch.getID()).code(".failed(context, t_").code(branch.getID()).code(")").end();
			b.code("} finally {").ln();
			b.code("  ").code(branch.getID()).code(".completed(context)").end();
			b.code("}").ln();
			return;
		} else if (component instanceof TryCatchFinallyComponent) {
			TryCatchFinallyComponent tcf = (TryCatchFinallyComponent) component;

			TryFlow tryFlow = tcf.getTryFlow();
			Assert.notNull(tryFlow, "TryFlow");

			CatchFlow[] catchFlows = tcf.getCatchFlows();

			FinallyFlow finallyFlow = tcf.getFinallyFlow();

			b.code("try {").ln();
			b.code("  ").code(tcf.getID()).code(".start(context)").end();
			b.code("  try {").ln();
			defineProcess(procedureMethod, (ProcessComponent) tryFlow.getTo(), breakable, continuable);
			// Without catch flows a finally flow is required; otherwise the inner try would have
			// neither catch nor finally and would not compile.
			if (catchFlows == null || catchFlows.length == 0) {
				Assert.notNull(finallyFlow, "FinallyFlow");
			} else {
				// One catch clause handles every catch flow; the flows become an if/else-if chain
				// on this exception variable.
				String exception = "exception_" + tcf.getID();
				b.code("  } catch (ComponentFailedException ").code(exception).code(") {").ln();
				boolean addElseThrowException = true;
				for (int i = 0, length = catchFlows.length; i < length; i++) {
					String[] targets = catchFlows[i].getTargets();
					String[] types = catchFlows[i].getTypes();
					String relationID = catchFlows[i].getID();
					String relationName = catchFlows[i].getName();
					// Label fallback: the flow's name, then its description, and otherwise null,
					// which is emitted as the literal null.
					if (relationName == null || relationName.equals("")) {
						relationName = catchFlows[i].getDescription();
					}
					if (relationName == null || relationName.equals("")) {
						relationName = null;
					}
					// A flow with no targets and no types catches everything. As the first flow it
					// runs with no if at all; later it becomes the final else. Flows after it are
					// ignored, and no rethrow branch is added.
					if (targets.length == 0 && types.length == 0) {
						// try - catch-all - finally
						if (i > 0) {
							b.code("    } else {").ln();
						}
						
						b.code("    ").code(tcf.getID()).code(".caught(context, ").string(relationID).code(", ");
						if (relationName == null)
							b.code("null");
						else
							b.string(relationName);
						b.code(", ").code(exception).code(")").end();
						
						defineProcess(procedureMethod, (ProcessComponent) catchFlows[i].getTo(), breakable, continuable);
						if (i > 0) {
							b.code("    }").ln();
						}
						
						// 以降の sourceExcetion チェック不要
						addElseThrowException = false;
						break;
					} else {						
						// try - catch - finally
						if (i == 0) {
							b.code("    if (");
						} else {
							b.code("    } else if (");
						}
						// source component が List または、source exception が List に含まれる場合
						if (targets.length != 0) {
							b.code("(");
							for (int j = 0; j < targets.length; j++) {
								// The named component's field is defined here because the
								// condition refers to it even if that component is emitted later.
								ProcessComponent c = script.findComponentByName(targets[j]);
								runtime.defineProcessComponentField(c);
								if (j > 0) {
									b.code(" ||").ln();
									b.code("         ");
								}
								b.code(exception).code(".isSourceComponent(").code(c.getID()).code(")");
							}
							if (types.length != 0) {
								b.code(") && ").ln();
								b.code("        ");
							} else {
								b.code(")");
							}
						}
						if (types.length != 0) {
							b.code("(");
							for (int j = 0; j < types.length; j++) {
								if (j > 0) {
									b.code(" ||").ln();
									b.code("         ");
								}
								b.code(exception).code(".isSourceException(").code(types[j]).code(".class)");
							}
							b.code(")");
						}
						b.code(") {").ln();
							
						b.code("    ").code(tcf.getID()).code(".caught(context, ").string(relationID).code(", ");
						if (relationName == null)
							b.code("null");
						else
							b.string(relationName);
						b.code(", ").code(exception).code(")").end();
						
						defineProcess(procedureMethod, (ProcessComponent) catchFlows[i].getTo(), breakable, continuable);
					}
				}
				// An exception that no catch flow matches is rethrown unchanged.
				if (addElseThrowException) {
					b.code("    } else {").ln();
					b.code("      throw ").code(exception).end();
					b.code("    }").ln();
				}
			}
			if (finallyFlow != null) {
				b.code("  } finally {").ln();
				defineProcess(procedureMethod, (ProcessComponent) finallyFlow.getTo(), breakable, continuable);
			}
			b.code("  }").ln();
			// Reached only when the inner try, catch and finally complete without throwing.
			b.code("  ").code(tcf.getID()).code(".succeeded(context)").end();
				
			b.code("} catch (ComponentFailedException t_").code(tcf.getID()).code(") {").ln();
			b.code("  ").code(tcf.getID()).code(".componentFailed(context, t_").code(tcf.getID()).code(")").end();
			b.code("} catch (Throwable t_").code(tcf.getID()).code(") {").ln();
			b.code("  ").code(tcf.getID()).code(".failed(context, t_").code(tcf.getID()).code(")").end();
			b.code("}").ln();
			return;
		} else if (component instanceof SubprocedureComponent) {
			SubprocedureComponent sub = (SubprocedureComponent) component;

			SubprocedureFlow subprocedureFlow = sub.getSubprocedureFlow();
			Assert.notNull(subprocedureFlow, "SubprocedureFlow");

			b.code("try {").ln();
			// start() overload that takes the transaction attribute
			b.code("  ").code(sub.getID()).code(".start(")
				.code(String.valueOf(sub.getTXAttribute()))
				.code(", context)")
				.end();
			defineProcess(procedureMethod, (ProcessComponent) subprocedureFlow.getTo(), breakable, continuable);			
			b.code("} catch (ComponentFailedException t_").code(sub.getID()).code(") {").ln();
			b.code("  ").code(sub.getID()).code(".componentFailed(context, t_").code(sub.getID()).code(")").end();
			b.code("} catch (Throwable t_").code(sub.getID()).code(") {").ln();
			b.code("  ").code(sub.getID()).code(".failed(context, t_").code(sub.getID()).code(")").end();
			b.code("} finally {").ln();
			b.code("  ").code(sub.getID()).code(".completed(context)").end();
			b.code("}").ln();
			return;
		} else if (component instanceof ConcurrentComponent) {
			ConcurrentComponent concurrent = (ConcurrentComponent) component;
			ConcurrentFlow[] flows = concurrent.getConcurrentFlows();
			// At least one flow is required, because methods[0] opens the emitted name array.
			Assert.greaterThan(0, flows.length, "flows.length");

			TMethod[] methods = new TMethod[flows.length];
			for (int i = 0; i < flows.length; i++) {
				methods[i] = runtime.defineConcurrentProcedureMethod(flows[i]);
				// Each concurrent flow becomes a separate procedure method. Its chain is walked
				// with break and continue disallowed, and whether it reaches a terminal is not
				// checked here.
				defineProcedure((ProcessComponent) flows[i].getTo(), methods[i]);
			}
			
			b.code("try {").ln();
			b.code("  ").code(concurrent.getID()).code(".start(context)").end();
			b.code("  ").code(concurrent.getID()).code(".execute(").ln();
			// The methods are passed to execute by name, e.g. new String[] {"m0", "m1"}, so only
			// the generated names link the flows to the runtime call.
			b.code("    new String[] {").ln();
			b.code("      ").string(methods[0].getName()).ln();
			for (int i = 1; i < methods.length; i++) {
				b.code("      , ").string(methods[i].getName()).ln();
			}
			b.code("    }, context)").end();
			b.code("  ").code(concurrent.getID()).code(".succeeded(context)").end();
			b.code("} catch (Throwable t_").code(concurrent.getID()).code(") {").ln();
			b.code("  ").code(concurrent.getID()).code(".failed(context, t_").code(concurrent.getID()).code(")").end();
			b.code("}").ln();
			return;
		} else {
			throw new InvalidComponentTypeException(component.getClass());
		}
	}
	
	/**
	 * Terminal code goes to b, while components write into procedureMethod's body; callers pass
	 * procedureMethod.body(), so both reach the same body. Break and continue are rejected when
	 * the enclosing construct does not allow them.
	 */
	private void defineBranchProcess(Body b, ControlFlow flow, TMethod procedureMethod, boolean breakable, boolean continuable) throws Exception {
		ProcessComponent c = (ProcessComponent) flow.getTo();		
		while (c != null) {
			defineProcessComponent(procedureMethod, c, breakable, continuable);
			if (c instanceof TerminalComponent) {
				if (!breakable && c instanceof BreakComponent)
					throw new InvalidTerminatorException((TerminalComponent) c);
				if (!continuable && c instanceof ContinueComponent)
					throw new InvalidTerminatorException((TerminalComponent) c);				
				codeTerminalImplementation((TerminalComponent) c, b);
				break;
			} else {
				c = findNextProcessComponent(c);
			}
		}
	}
	
	/**
	 * Log-setting arguments become locals log_arg_i passed after context, e.g. <id>.start(context,
	 * log_arg_0, log_arg_1). Executable loops also call <id>.execute(arg_0, ..., context), with
	 * context last.
	 */
	private TMethod defineLoopExecute(LoopComponent component) throws Exception {
		String id = component.getID();
		TMethod m = runtime.defineProcessMethod(component);
		Argument[] startArgs = component.getLogSettingArgs();
		for (int i = 0, length = startArgs.length; i < length; i++) {
			defineLocalVariable(m, "log_arg_" + i, startArgs[i]);
		}
		m.body().code(id).code(".start(");
		m.body().code("context, ");
		for (int i = 0, length = startArgs.length; i < length; i++) {
			m.body().code("log_arg_" + i);
			if (i+1 < length) {
				m.body().code(", ");
			} else {
				m.body().code(")").end();
			}
		}
		if (component instanceof Executable) {
			Argument[] args = ((Executable) component).getExecutionArgs();
			if (args == null)
				args = new Argument[0];
			for (int i = 0, length = args.length; i < length; i++) {
				defineLocalVariable(m, "arg_" + i, args[i]);
			}
			m.body().code(id).code(".execute(");
			for (int i = 0, length = args.length; i < length; i++) {
				m.body().code("arg_" + i).code(", ");
			}
			m.body().code("context)").end();
		}
		return m;
	}
	
	/**
	 * Walks a chain until it reaches a terminal or the flows run out. Break and continue are
	 * validated against the flags before the terminal code is written.
	 */
	private void defineProcess(TMethod procedureMethod, ProcessComponent component, boolean breakable, boolean continuable) throws Exception {
		Body b = procedureMethod.body();
		ProcessComponent c = component;
		while (c != null) {
			defineProcessComponent(procedureMethod, c, breakable, continuable);
			if (c instanceof TerminalComponent) {
				if (!breakable && c instanceof BreakComponent)
					throw new InvalidTerminatorException((TerminalComponent) c);
				if (!continuable && c instanceof ContinueComponent)
					throw new InvalidTerminatorException((TerminalComponent) c);				
				codeTerminalImplementation((TerminalComponent) c, b);
				break;
			} else {
				c = findNextProcessComponent(c);
			}
		}
	}

	/**
	 * Argument locals are declared inside the try, so a failure while computing them is reported
	 * through failed. A null argument array is treated as empty; one argument gives
	 * <id>.execute(arg_0, context).
	 */
	private TMethod defineBusinessComponent(BusinessComponent component) throws Exception {
		String id = component.getID();
		TMethod m = runtime.defineProcessMethod(component);
		m.body().code("try {").ln();
		m.body().code("  ").code(id).code(".start(context)").end();
		Argument[] args = component.getExecutionArgs();
		if (args == null)
			args = new Argument[0];
		for (int i = 0, length = args.length; i < length; i++) {
			defineLocalVariable(m, "arg_" + i, args[i]);
		}
		m.body().code("  ").code(id).code(".execute(");
		for (int i = 0, length = args.length; i < length; i++) {
			m.body().code("arg_" + i).code(", ");
		}
		m.body().code("context)").end();
		m.body().code("  ").code(id).code(".succeeded(context)").end();
		m.body().code("} catch (Throwable t) {").ln();
		m.body().code("  ").code(id).code(".failed(context, t)").end();
		m.body().code("}").ln();
		return m;
	}

	@SuppressWarnings("unchecked")
	private void defineLocalVariable(TMethod method, String name, Argument arg) throws Exception {
		Assert.notNull(arg, "Argument");
		Argument.Type type = arg.getType();
		Assert.notNull(type, "Argument.Type");
		Object value = arg.getValue();		
		method.body()
			.code("  ").code(type.getDeclaration()).code(" ").code(name)
			.code(" = ");
		if (value == null) {
			method.body().code("null").end();
		} else if (type == Argument.TYPE_BOOLEAN) {
			method.body()
				.code(String.valueOf(arg.getValue()))
				.end();
		} else if  (type == Argument.TYPE_MAP) {
			method.body()
				.code("new HashMap()")
				.end();

			Map map = (Map) value;
			// Maps larger than this are split across helper methods, since a single Java method's
			// bytecode is limited to 64 KB. With 2500 entries, splitCount is 3 and the helpers
			// cover indices 0 to 999, 1000 to 1999 and 2000 to 2499. With exactly 2000 entries,
			// splitCount is also 3 and the last helper is empty.
			final int CHUNK_METHOD_MAX_SIZE = 1000;
			if (map.size() > CHUNK_METHOD_MAX_SIZE) {				
				int splitCount = (map.size() / CHUNK_METHOD_MAX_SIZE) + 1;
				// TODO 全要素が keySet() の順序に依存するので注意
				Object[] keys = map.keySet().toArray();
				
				for (int i = 0; i < splitCount; i++) {

					TMethod localMethod = new TMethod(
						2, "void",
						"sub_" + method.getName() + "_" + i, ""
					);
					// Each helper receives context and the map being filled, adds its entries, and
					// is added to the class through runtime.addMethod.
					localMethod.addParameter("RuntimeContext", "context");
					localMethod.addParameter(type.getDeclaration(), name);
					localMethod.addException("Exception");
					
					for (int j = 0; j < CHUNK_METHOD_MAX_SIZE; j++) {
						int index = i * CHUNK_METHOD_MAX_SIZE + j;
						if (index >= keys.length) {
							break;
						}
						
						String key = (String) keys[i * CHUNK_METHOD_MAX_SIZE + j];
						Argument val = (Argument) map.get(key);
						String entryName = name +"_" + index;
						defineLocalVariable(localMethod, entryName, val);
						localMethod.body()
							.code("  ").code(name).code(".put(").string(key).code(", ").code(entryName).code(")")
							.end();
					}
					runtime.addMethod(localMethod);

					method.body()
						.code(localMethod.getName() + "(context, " + name + ");")
						.ln();
				}
			} else {
				int index = 0;
				for (Iterator i = map.keySet().iterator(); i.hasNext();) {
					String key = (String) i.next();
					Argument val = (Argument) map.get(key);
					String entryName = name + "_" + index;
					defineLocalVariable(method, entryName, val);
					method.body()
						.code("  ").code(name).code(".put(").string(key).code(", ").code(entryName).code(")")
						.end();
					index++;
				}
			}
		} else if (type == Argument.TYPE_STRING) {
			// String values get their own getter named <method>_<name>, which handles variable
			// expansion at run time; the local is assigned the result of calling it.
			TMethod m = defineGetStringFor(method.getName() + "_" + name, (String) value, arg.isDisableVariableExpansion());
			method.body()
				.code(m.getName()).code("(context)")
				.end();
		} else if (type == Argument.TYPE_OBJECT) {
			// For object arguments the value is the DataFlow itself, and the local is assigned the
			// expression for its source.
			codeGetObjectImplementation((DataFlow)value, method.body()).end();
		} else {
			throw new IllegalArgumentException(arg.toString());
		}
	}
	
	private TMethod defineGetStringFor(String name, String value) throws Exception {
		return defineGetStringFor(name, value, false);
	}
	
	/**
	 * The generated method builds its result in a StringBuilder. With expansion disabled, only
	 * %-delimited references are handled, by EnvParserHandler. Otherwise variable references are
	 * parsed first and the literal runs between them are parsed again for % references.
	 */
	private TMethod defineGetStringFor(String name, final String value, boolean disableExpandVariable) throws Exception {
		final TMethod m = runtime.defineGetStringForMethod(name);
		m.body().code("StringBuilder sb = new StringBuilder()").end();

		if (disableExpandVariable) {
			new VariableParser(value, '%')
				.parse(new EnvParserHandler(runtime, m, true));
				// In this branch the return is appended directly, since the statement is not
				// produced through the anonymous handler's end().
				m.body().code("return sb.toString()").end();

		} else {
			new VariableParser(value)
				.parse(new VariableParser.Handler() {

					public void characters(char[] chars, int offset, int length)
					throws Exception {
						new VariableParser(
							new String(chars, offset, length),
							'%'
						).parse(new EnvParserHandler(runtime, m, false));
					}

					public void ln() throws Exception {
						// A line break becomes an append of LINE_SEPARATOR, a name the generated
						// class must provide.
						m.body().code("sb.append(LINE_SEPARATOR)").end();
					}

					public void variable(String name) throws Exception {
						// A name without a colon is a script variable. comp1:rows means the rows
						// value of the component named comp1, using its typed getter when rows is
						// a model variable and getString("rows") otherwise.
						int colonIndex = name.indexOf(':');
						if (colonIndex == -1) {
							Variable v = script.findVariableByName(name);
							m.body().code("sb.append(").code(v.getID()).code(".toString())").end();
						} else {
							String prefix = name.substring(0, colonIndex);
							name = name.substring(colonIndex + 1);

							ProcessComponent c = script.findComponentByName(prefix);
							if (isModelVariable(c, name)) {
								// TODO 変数の型情報を無視してます
								m.body().code("sb.append(").code(c.getID()).code(".get_").code(name)
								.code("().toString())").end();
								
							} else {
								m.body().code("sb.append(").code(c.getID()).code(".getString(").string(name)
								.code("))").end();								
							}
						}
					}

					public void end() {
						m.body().code("return sb.toString()").end();
					}
				});			
		}
		
		return m;
	}
	
	/**
	 * Linear search by local name; returns null when the component has no model variables or none
	 * matches.
	 */
	private ValueObject getModelVariable(ProcessComponent c, String name) throws Exception {
		ValueObject[] modelVariables = c.getModelVariables();
		if (modelVariables == null) {
			return null;
		}
		for (int i = 0; i < modelVariables.length; i++) {
			if (name.equals(modelVariables[i].getLocalName())) {
				return modelVariables[i];
			}
		}
		return null;
	}
	
	private boolean isModelVariable(ProcessComponent c, String name) throws Exception {
		return getModelVariable(c, name) != null;
	}
	
	private TMethod defineVariableProcessingComponent(
		VariableProcessingComponent component) throws Exception {
		String id = component.getID();
		TMethod m = runtime.defineProcessMethod(component);
		m.body().code("try {").ln();
		m.body().code("  ").code(id).code(".start(context)").end();
		VariableProcessing[] vp = component.getCompilableData();
		// Without compilable data, the component's own execute runs at run time instead of
		// generated code.
		if (vp == null || vp.length == 0) {
			// 		Java コンパイルのできない場合
			//  			アダプタから変数処理実行
			m.body().code("  ").code(component.getID()).code(".execute(context)").end();
			
		} else {
			// Java コンパイルによりメソッド生成
			for (int i = 0; i < vp.length; i++) {
				if (vp[i] == null) {
					continue;
				}
				// 処理部を生成
				TMethod compute = runtime.defineComputeMethod(
					component, script.findVariableByName(vp[i].getTarget()),
					i
				);
				// The compute method's body is the variable-processing source text, copied
				// verbatim.
				compute.body().code(vp[i].getImplementation());
				
				m.body().code(compute.returnType)
					.code(" result_" + i + " = ").code(compute.getName()).code("(").ln();
				Properties args = vp[i].getArgs();
				if (args != null) {
					// buildMethodCallParam both writes a call argument and declares the matching
					// parameter, so arguments and parameters come out in the same Properties
					// iteration order.
					for (Iterator keys = args.keySet().iterator(); keys.hasNext();) {
						String key = (String) keys.next();
						String name = args.getProperty(key);
						m.body().code("      ");
						buildMethodCallParam(key, name, m, compute);
						m.body().code(", ").ln();
					}
				}
				m.body().code("      context)").end();
				// context パラメータ追加
				compute.addParameter("RuntimeContext", "context");
			}
			
			// Assignments start only after every result is computed, so each compute sees the
			// variable values as they were before this component changed any of them.
			for (int i = 0; i < vp.length; i++) {
				if (vp[i] == null) {
					continue;
				}
				Variable target = script.findVariableByName(vp[i].getTarget());
				m.body().code("  ").code(target.getID()).code(".setValue(result_" + i + ", context)").end();
			}
		}
		
		m.body().code("  ").code(id).code(".succeeded(context)").end();
		m.body().code("} catch (Throwable t) {").ln();
		m.body().code("  ").code(id).code(".failed(context, t)").end();
		m.body().code("}").ln();
		return m;
	}
	
	/**
	 * Writes the argument expression into the invoker and declares a Value parameter named
	 * paramName on the target. A plain name passes the variable's field. comp:var passes the
	 * component's typed getter for a model variable, and otherwise getValueObject("var").
	 */
	private void buildMethodCallParam(String paramName, String variableName, TMethod invokerMethod, TMethod targetMethod) throws Exception {
		int colonIndex = variableName.indexOf(':');
		if (colonIndex == -1) {
			Variable v = script.findVariableByName(variableName);
			invokerMethod.body().code(v.getID());
			targetMethod.addParameter("Value", paramName, v.getName());
		} else {
			String componentName = variableName.substring(0, colonIndex);
			variableName = variableName.substring(colonIndex + 1);
			
			ProcessComponent c = script.findComponentByName(componentName);
			ValueObject v = getModelVariable(c, variableName);
			// The component's field is defined here because the argument expression refers to it.
			runtime.defineProcessComponentField(c);
			if (v != null) {
				invokerMethod
					.body()
						.code(c.getID()).code(".get_").code(variableName).code("()");
				targetMethod.addParameter("Value", paramName, variableName);
			} else {
				invokerMethod
					.body()
						.code(c.getID()).code(".getValueObject(").string(variableName).code(")");
				targetMethod.addParameter("Value", paramName, variableName);				
			}
		}
	}
	
	/**
	 * Generates two methods: impl holds the condition's own source, and m wraps it with success
	 * and failure reporting. A condition that throws evaluates to false, and evaluationFailed is
	 * reported instead of the exception propagating.
	 */
	private TMethod defineEvaluation(ControlComponent component, ControlFlow flow, Conditional cond) throws Exception {
		Assert.notNull(cond, "ConditionalFlow");
		
		String id = flow.getID();
		
		TMethod m = runtime.defineEvaluateMethod(
			id, cond.toString()
		);
		
		TMethod impl = runtime.defineEvaluationImplementationMethod(
			id,
			cond.toString()
		);
		String src = cond.getImplementation();
		// An empty body or a bare return, such as "  return ;  " after trimming, is replaced by
		// return false so that impl still returns a boolean.
		if (src == null || src.trim().equals("") || src.trim().matches("return\\s*;")) {
			impl.body().code("return false").end();
		} else {
			impl.body().code(cond.getImplementation());
		}
		
		m.body().code("boolean result").end();
		m.body().code("try {").ln();
		m.body().code("  result = ").code(impl.getName()).code("(").ln();
		Properties args = cond.getArgs();
		if (args != null) {
			for (Iterator i = args.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				String argName = args.getProperty(key);
				m.body().code("      ");
				buildMethodCallParam(key, argName, m, impl);
				m.body().code(", ").ln();
			}
		}
		m.body().code("      context)").end();
		
		// context パラメータ追加
		impl.addParameter("RuntimeContext", "context");
		
		String name = flow.getName();
		if (name == null || name.equals("")) {
			name = flow.getDescription();
		}
		if (name == null || name.equals("")) {
			name = null;
		}
		m.body().code("  ").code(component.getID()).code(".evaluationSucceeded(context, ").string(id).code(", ");
		if (name == null)
			m.body().code("null");
		else
			m.body().string(name);
		m.body().code(", result)").end();
		m.body().code("} catch (Throwable t) {").ln();
		m.body().code("  result = false").end();
		m.body().code("  ").code(component.getID()).code(".evaluationFailed(context, ").string(id).code(", ").string(name).code(", t)").end();
		m.body().code("}").ln();
		m.body().code("return result").end();
		return m;
	}
	
	/**
	 * For each selected variable, emits map.put("<name>", <id>.toObject()), e.g. map.put("total",
	 * v2.toObject()), and returns the map keyed by variable name.
	 */
	private void defineGetResultData(Variable[] v) throws Exception {
		Assert.notNull(v, "Variables");
		TMethod m = runtime.defineGetResultDataMethod();
		m.body().code("Map map = new HashMap()").end();
		for (int i = 0, len = v.length; i < len; i++) {
			m.body().code("map.put(").string(v[i].getName()).code(", ").code(v[i].getID()).code(".toObject())").end();
		}
		m.body().code("return map").end();
	}
}

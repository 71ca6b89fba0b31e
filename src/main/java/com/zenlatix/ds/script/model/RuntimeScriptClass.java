/*
 * Builds the Java source of a generated RuntimeScript subclass named after the script ID.
 * Construction sets the imports, the superclass, a public constructor that replays the script's
 * options through setOption, and an empty public init(RuntimeContext). Callers then use the define
 * methods, each of which adds a method or field and returns it so the caller can write its body.
 * defineVariableField, defineProcessComponentField and defineInitMethod also append registration
 * or initialization calls to the shared constructor and init bodies, so those generated statements
 * follow the order of the calls.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.var.VariableParser;
import com.zenlatix.tcgen.TClass;
import com.zenlatix.tcgen.TConstructor;
import com.zenlatix.tcgen.TField;
import com.zenlatix.tcgen.TMethod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>Script</code>のランタイム<code>RuntimeScript</code>のソースコードを作成します。
 * <p>スクリプトの解体と、スクリプトのコンパイルのためのクラスです。
 */
class RuntimeScriptClass extends TClass {

    /**
     * Shared constructor body. Variable and component registrations are appended to it as fields
     * are defined.
     */
    private TConstructor constructor;
    /**
     * The public init(RuntimeContext) method. Variable initializers and init_<id> calls accumulate
     * here in call order.
     */
    private TMethod initMethod;

    // コンポーネント→フィールドマップ
    private final Map<String, TField> processComponentFields = new HashMap<String, TField>();

    RuntimeScriptClass(Script script, String scriptID) throws Exception {
        super(java.lang.reflect.Modifier.PUBLIC | java.lang.reflect.Modifier.FINAL, null, scriptID);
        init(script);
    }

    private void init(Script script) throws Exception {
        // インポート定義
        addImportPackage("java.io");
        addImportPackage("java.util");
        // java.util.Date is imported by name, so Date resolves to it even though java.sql, which
        // has its own Date, is imported on demand.
        addImportClass("java.util.Date");
        addImportPackage("java.sql");
        addImportPackage("java.math");
        addImportPackage("java.text");

        addImportPackage("com.zenlatix.ds.common.fw");
        addImportPackage("com.zenlatix.ds.common.script");
        addImportPackage("com.zenlatix.ds.script.variable");
        addImportPackage("com.zenlatix.ds.script.runtime");

        // The superclass is given by simple name, so it must be reachable through one of the
        // imports above.
        setSuperClass("RuntimeScript");

        constructor = createConstructor(java.lang.reflect.Modifier.PUBLIC, "default constructor");
        constructor.addException("Exception");

        // Each option becomes one setOption(key, value) statement in the generated constructor.
        // Entries whose string value is null are skipped.
        Attributes option = script.getOption();
        Iterator<String> iter = option.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = option.getString(key);
            if (value == null) {
                continue;
            }
            constructor
                .body()
                    .code("setOption(").string(key).code(",").string(value).code(")")
                .end();
        }

        // init is registered before any define call, so init_<id> and variable initializer calls
        // can be appended to it later.
        initMethod = new TMethod(java.lang.reflect.Modifier.PUBLIC, "void", "init", "initialize this instance");
        initMethod.addParameter("RuntimeContext", "context");
        initMethod.addException("Exception");
        addMethod(initMethod);
    }

    void defineVariableField(Variable v) throws Exception {
        String type = v.getTypeDeclaration();
        String name = v.getID();
        String scriptVariableName = v.getName();
        // Builds the initializer; for type T, ID v1 and script name a"b it gives new T(this, "v1",
        // "a\"b").
        StringBuilder value = new StringBuilder("new ").append(type);
        value.append("(this");
        value.append(", \"").append(name).append("\"");
        value.append(", \"").append(this.escaseInvalidCharacter(scriptVariableName)).append("\")");
        TField field = TField.createField(java.lang.reflect.Modifier.PRIVATE, type, name, value.toString(), "ScriptVariable: " + scriptVariableName);
        // After the field is added, the generated constructor gets addVariable(<ID>) for it.
        addField(field);

        // ADD構文
        constructor
                .body()
                    .code("addVariable(").code(name).code(")")
                .end();

        // 変数の初期値
        if (v.getInitialValue() != null) {

            // init Method定義
            TMethod m = defineGetStringForMethod(v.getID() + "_init");
            // For a variable with an initial value, this generates a
            // getStringFor_<ID>_init(context) method that builds the value in a StringBuilder
            // named sb.
            m.body().code("StringBuilder sb = new StringBuilder()").end();
            // The initial value is parsed with '%' as the marker character, and EnvParserHandler
            // writes the resulting pieces into method m; false is passed as its third argument.
            new VariableParser(v.getInitialValue(), '%').parse(new EnvParserHandler(this, m, false));
            // Closes the method with return sb.toString(). init(context) then calls
            // <ID>.init(getStringFor_<ID>_init(context)).
            m.body()
                .code("return sb.toString()")
                .end();

            // initMethodにinit Method呼び出し定義
            initMethod.body()
                .code(v.getID())
                .code(".init(")
                    .code(m.getName())
                    .code("(context)")
                .code(")")
                .end();
        }
    }

    /**
     * ScriptName参照メソッドを定義します。
     */
    TMethod defineGetScriptNameMethod() {
        // Each define method here creates one method with a fixed signature, registers it with
        // addMethod, and returns it with an empty body for the caller to fill.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "String", "getScriptName", "returns ScriptName");
        this.addMethod(method);
        return method;
    }

    /**
     * ScriptVersion参照メソッドを定義します。
     */
    TMethod defineGetScriptVersionMethod() {
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "String", "getScriptVersion", "returns ScriptVersion");
        this.addMethod(method);
        return method;
    }

    /**
     * ScriptDescription参照メソッドを定義します。
     */
    TMethod defineGetScriptDescriptionMethod() {
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "String", "getScriptDescription", "returns ScriptDescription");
        this.addMethod(method);
        return method;
    }

    /**
     * CompilerTimestamp参照メソッドを定義します。
     */
    TMethod defineGetCompilerTimestampMethod() {
        // The timestamp getter returns long, while the two version getters below return int.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "long", "getCompilerTimestamp", "returns Compiler Timestamp");
        this.addMethod(method);
        return method;
    }

    /**
     * CompilerMajorVersion参照メソッドを定義します。
     */
    TMethod defineGetCompilerMajorVersionMethod() {
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "int", "getCompilerMajorVersion", "returns Compiler Major Version");
        this.addMethod(method);
        return method;
    }

    /**
     * CompilerMinorVersion参照メソッドを定義します。
     */
    TMethod defineGetCompilerMinorVersionMethod() {
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "int", "getCompilerMinorVersion", "returns Compiler Minor Version");
        this.addMethod(method);
        return method;
    }

    /**
     * MainProcedure参照メソッドを定義します。
     */
    TMethod defineGetMainProcedureIDMethod() {
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "String", "getMainProcedureID", "returns MainProcedureID");
        this.addMethod(method);
        return method;
    }

    /**
     * MainProcedureTXAttribute参照メソッドを定義します。
     */
    TMethod defineGetMainProcedureTXAttributeMethod() {
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "int", "getMainProcedureTXAttribute", "returns MainProcedureTXAttribute");
        this.addMethod(method);
        return method;
    }

    /**
     * ResumeProcessingAfterFailure参照メソッドを定義します。
     */
    TMethod defineResumeProcessingAfterFailure() {
        // The emitted name is resumeProcessingAfterFailure, with no get or is prefix.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "boolean", "resumeProcessingAfterFailure", "returns Flg for resume processing after failure");
        this.addMethod(method);
        return method;
    }

    /**
     * ParallelStreamProcessing参照メソッドを定義します。
     */
    TMethod defineIsParallelStreamProcessing() {
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "boolean", "isParallelStreamProcessing", "supports ParallelStreamProcessing");
        this.addMethod(method);
        return method;
    }

    /**
     * setInputDataメソッドを定義します。
     */
    TMethod defineSetInputDataMethod() {
        // Protected and takes a Map parameter named input, which the generated body refers to.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PROTECTED, "void", "setInputData", "set InputData");
        method.addParameter("Map", "input");
        method.addException("Exception");
        this.addMethod(method);
        return method;
    }

    /**
     * メイン処理メソッドを定義します。
     */
    TMethod defineMainProcedureMethod() {
        // executeMainProcedure returns int and takes no context parameter, unlike the
        // per-component methods.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PROTECTED, "int", "executeMainProcedure", "main");
        method.addException("Exception");
        this.addMethod(method);
        return method;
    }

    /**
     * サブルーチンを定義します。
     */
    TMethod defineProcedureMethod(OriginComponent o) {
        // Named execute_<ID> after the origin component, whose toString text becomes the method
        // comment.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PRIVATE, "int", "execute_" + o.getID(), o.toString());
        method.addException("Exception");
        this.addMethod(method);
        return method;
    }

    /**
     * 処理コンポーネントのフィールドを定義します。
     */
    TField defineProcessComponentField(ProcessComponent c) throws Exception {

        // すでに定義済みの場合フィールドを返す
        TField field = processComponentFields.get(c.getID());
        // Fields are cached by component ID, so later calls for the same component return the
        // first field and emit nothing new.
        if (field != null) {
            return field;
        }

        // Identifiableなコンポーネントは名前付きで生成し、コンポーネントとして登録する
        boolean identifiable = (c instanceof Identifiable);

        // A component without a runtime class gets no field. A TerminalComponent yields null and
        // nothing is cached, so the check repeats on each call; any other type raises
        // ScriptComponentException.
        String type = c.getRuntimeClass();
        if (type == null || type.equals("")) {
            if (c instanceof TerminalComponent) {
                return null;
            } else {
                throw new ScriptComponentException(c, "RuntimeClass is not defined.");
            }
        }

        String name = c.getID();
        // For runtime class T and ID c3 this gives new T(this, "c3"), or new T(this, "c3", "Load")
        // when the component is identifiable with the name Load.
        StringBuilder value = new StringBuilder("new ").append(type).append("(this, \"").append(name).append("\"");
        if (identifiable) {
            value.append(", \"").append(this.escaseInvalidCharacter(((Identifiable)c).getName())).append("\"");
        }
        value.append(")");
        field = TField.createField(java.lang.reflect.Modifier.PRIVATE, type, name, value.toString());
        // The field is cached before addField, so a repeated call returns this same field.
        processComponentFields.put(c.getID(), field);
        addField(field);
        // Only identifiable components are registered with addComponent in the generated
        // constructor.
        if (identifiable) {
            constructor
                    .body()
                        .code("addComponent(").code(name).code(")")
                    .end();
        }

        return field;
    }

    /**
     * 初期化処理メソッドを定義します。
     */
    TMethod defineInitMethod(ProcessComponent c) {
        c.getClass().getName();
        String name = c.getID();
        // Creates init_<ID>(context) and appends a call to it in init, so component initializers
        // run in the order this method is called.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PRIVATE, "void", "init_" + name, c.toString());
        method.addParameter("RuntimeContext", "context");
        method.addException("Exception");
        this.addMethod(method);

        initMethod.body()
            .code(method.getName())
            .code("(context)")
            .end();

        return method;
    }

    /**
     * 処理メソッドを定義します。
     */
    TMethod defineProcessMethod(ProcessComponent c) {
        c.getClass().getName();
        String name = c.getID();
        // Unlike defineInitMethod, this adds no call to process_<ID>, so the caller must emit that
        // call itself.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PRIVATE, "void", "process_" + name, c.toString());
        method.addParameter("RuntimeContext", "context");
        method.addException("Exception");
        this.addMethod(method);

        return method;
    }

    TMethod defineEvaluateMethod(String ID, String description) {
        // evaluate_<ID> takes the context and declares no exception, while evaluate_impl_<ID>
        // below takes no parameter and may throw Exception.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PRIVATE, "boolean", "evaluate_" + ID, description);
        method.addParameter("RuntimeContext", "context");
        this.addMethod(method);
        return method;
    }

    TMethod defineEvaluationImplementationMethod(String ID, String description) {
        TMethod method = new TMethod(java.lang.reflect.Modifier.PRIVATE, "boolean", "evaluate_impl_" + ID, description);
        method.addException("Exception");
        this.addMethod(method);
        return method;
    }

    /**
     * 変数入力処理メソッドを定義します。
     */
    TMethod defineComputeMethod(VariableProcessingComponent c, Variable v, int index) throws ScriptModelException {
        // The return type is the variable type's Java type; for index 2 and component ID c5, the
        // name is compute_2_c5.
        String returnType = v.getType().getJavaType();
        TMethod method = new TMethod(java.lang.reflect.Modifier.PRIVATE, returnType, "compute_" + index + "_" + c.getID(), c.toString());
        method.addException("Exception");
        this.addMethod(method);
        return method;
    }

    /**
     * スクリプトの戻りマップを返すメソッドを定義します。
     */
    TMethod defineGetResultDataMethod() {
        TMethod method = new TMethod(java.lang.reflect.Modifier.PROTECTED, "Map", "getResultData", "returns resultDataMap");
        this.addMethod(method);
        return method;
    }

    /**
     * 環境変数から文字列を生成します。
     */
    TMethod defineGetStringForMethod(String name) {
        // Methods are named getStringFor_<name>, and defineVariableField passes <ID>_init as the
        // name.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PRIVATE, "String", "getStringFor_" + name, "returns " + name);
        method.addParameter("RuntimeContext", "context");
        method.addException("Exception");
        this.addMethod(method);
        return method;
    }

    /**
     * 並列処理を記述するメソッドを定義します。
     */
    TMethod defineConcurrentProcedureMethod(ConcurrentFlow f) {
        // Public, unlike the private per-component methods, and named concurrent_<flow ID>.
        TMethod method = new TMethod(java.lang.reflect.Modifier.PUBLIC, "void", "concurrent_" + f.getID(), f.toString());
        method.addParameter("RuntimeContext", "context");
        method.addException("Exception");
        this.addMethod(method);
        return method;
    }

    /**
     * Escapes double quotes and backslashes so the text can sit inside a generated string literal;
     * for example, a"b\c becomes a\"b\\c.
     */
    private String escaseInvalidCharacter(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            switch (c) {
            case '"':
                sb.append('\\');
                sb.append('"');
                break;
            case '\\':
                sb.append('\\');
                sb.append('\\');
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

}

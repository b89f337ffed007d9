// Stand-in for the platform's script engine, on Groovy; scripts come in with requests, so they run sandboxed.
package com.lc.ibps.base.core.engine.script;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.ClassCodeVisitorSupport;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.expr.CastExpression;
import org.codehaus.groovy.ast.expr.MethodCallExpression;
import org.codehaus.groovy.ast.expr.MethodPointerExpression;
import org.codehaus.groovy.ast.expr.PropertyExpression;
import org.codehaus.groovy.classgen.GeneratorContext;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;
import org.codehaus.groovy.syntax.Types;
import org.springframework.stereotype.Component;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

@Component
public class GroovyScriptEngine {
	/** The only classes a script may name, construct, cast to or call methods on. */
	private static final List<String> ALLOWED = Arrays.asList("java.lang.String", "java.lang.Integer", "java.lang.Long",
			"java.lang.Double", "java.math.BigDecimal", "java.math.BigInteger", "java.lang.Boolean", "java.lang.Math", "java.util.Date");
	/** Methods and properties of those classes (Groovy's own included) that reach processes, URLs or the meta-object protocol. */
	private static final List<String> DENIED = Arrays.asList("execute", "toURL", "toURI", "class", "getClass", "metaClass",
			"getMetaClass", "setMetaClass", "invokeMethod");

	private final CompilerConfiguration sandbox = new CompilerConfiguration();

	public GroovyScriptEngine() {
		SecureASTCustomizer secure = new SecureASTCustomizer();
		secure.setPackageAllowed(false);
		secure.setMethodDefinitionAllowed(false);
		secure.setClosuresAllowed(false);
		secure.setIndirectImportCheckEnabled(true);
		// Object is the type of every value a script computes, so it is named too, but no receiver.
		secure.setAllowedImports(Stream.concat(ALLOWED.stream(), Stream.of("java.lang.Object")).collect(Collectors.toList()));
		secure.setAllowedStarImports(Collections.emptyList());
		secure.setAllowedStaticImports(Collections.emptyList());
		secure.setAllowedStaticStarImports(ALLOWED.stream().map(name -> name + ".").collect(Collectors.toList()));
		secure.setAllowedReceivers(ALLOWED);
		// a[b] reads any property of a by its name.
		secure.setDisallowedTokens(Collections.singletonList(Types.LEFT_SQUARE_BRACKET));
		secure.addExpressionCheckers(expression -> {
			if (expression instanceof MethodCallExpression) {
				String name = ((MethodCallExpression) expression).getMethodAsString();
				return name != null && !DENIED.contains(name);
			}
			if (expression instanceof PropertyExpression) {
				String name = ((PropertyExpression) expression).getPropertyAsString();
				return name != null && !DENIED.contains(name);
			}
			if (expression instanceof CastExpression) {
				return ALLOWED.contains(expression.getType().getName());
			}
			return !(expression instanceof MethodPointerExpression);
		});
		// Annotations can start transformations that run code while compiling, before the checks above.
		CompilationCustomizer noAnnotations = new CompilationCustomizer(CompilePhase.CONVERSION) {
			@Override
			public void call(SourceUnit source, GeneratorContext context, ClassNode classNode) {
				new ClassCodeVisitorSupport() {
					@Override
					protected SourceUnit getSourceUnit() {
						return source;
					}

					@Override
					public void visitAnnotations(AnnotatedNode node) {
						if (!node.getAnnotations().isEmpty()) {
							throw new SecurityException("Annotations are not allowed");
						}
					}
				}.visitClass(classNode);
			}
		};
		sandbox.addCompilationCustomizers(noAnnotations, secure);
	}

	public Object executeObject(String script, Map<String, Object> vars) {
		Binding binding = new Binding();
		if (vars != null) {
			vars.forEach(binding::setVariable);
		}
		return new GroovyShell(binding, sandbox).evaluate(script);
	}
}

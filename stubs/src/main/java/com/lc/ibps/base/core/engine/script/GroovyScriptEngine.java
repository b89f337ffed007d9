// Stand-in for the platform's script engine, on Groovy; scripts come in with requests, so they run sandboxed.
package com.lc.ibps.base.core.engine.script;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.ClassCodeExpressionTransformer;
import org.codehaus.groovy.ast.ClassCodeVisitorSupport;
import org.codehaus.groovy.ast.ClassHelper;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.expr.ArgumentListExpression;
import org.codehaus.groovy.ast.expr.BinaryExpression;
import org.codehaus.groovy.ast.expr.CastExpression;
import org.codehaus.groovy.ast.expr.ClassExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.MethodCallExpression;
import org.codehaus.groovy.ast.expr.MethodPointerExpression;
import org.codehaus.groovy.ast.expr.PostfixExpression;
import org.codehaus.groovy.ast.expr.PrefixExpression;
import org.codehaus.groovy.ast.expr.PropertyExpression;
import org.codehaus.groovy.ast.expr.StaticMethodCallExpression;
import org.codehaus.groovy.ast.expr.VariableExpression;
import org.codehaus.groovy.ast.stmt.ForStatement;
import org.codehaus.groovy.classgen.GeneratorContext;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;
import org.codehaus.groovy.syntax.Types;
import org.springframework.stereotype.Component;

import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyShell;

@Component
public class GroovyScriptEngine {
	/**
	 * The only classes a script may name, declare a variable of, construct, cast to or call static methods on; the script's own values are
	 * typed Object, and each one a method or property is taken from, and each one a method or property answers, must be plain.
	 */
	private static final List<String> ALLOWED = Arrays.asList("java.lang.String", "java.lang.Integer", "java.lang.Long",
			"java.lang.Double", "java.math.BigDecimal", "java.math.BigInteger", "java.lang.Boolean", "java.lang.Math", "java.util.Date");
	/** Methods and properties (Groovy's own included) that reach classes, processes, URLs or the meta-object protocol, in lists and maps too. */
	private static final List<String> DENIED = Arrays.asList("execute", "toURL", "toURI", "class", "getClass", "metaClass",
			"getMetaClass", "setMetaClass", "invokeMethod", "forName", "properties", "getProperties", "metaPropertyValues",
			"getMetaPropertyValues", "respondsTo", "mixin", "withTraits", "getAt", "putAt");
	/**
	 * Plain values: text, numbers, booleans, characters, dates, and lists, maps and arrays whose items are plain; none of a class
	 * made while scripts run, as the Date proxy that m as Date makes from a map's values.
	 */
	private static final List<Class<?>> PLAIN = Arrays.asList(CharSequence.class, Number.class, Boolean.class,
			Character.class, Date.class, Collection.class, Map.class, Map.Entry.class);

	private final CompilerConfiguration sandbox = new CompilerConfiguration();

	public GroovyScriptEngine() {
		SecureASTCustomizer secure = new SecureASTCustomizer();
		secure.setPackageAllowed(false);
		secure.setMethodDefinitionAllowed(false);
		secure.setClosuresAllowed(false);
		secure.setIndirectImportCheckEnabled(true);
		// Object is the type of every value a script gets or computes; those values are checked as the script runs.
		List<String> allowedAndObject = Stream.concat(ALLOWED.stream(), Stream.of("java.lang.Object")).collect(Collectors.toList());
		secure.setAllowedImports(allowedAndObject);
		secure.setAllowedStarImports(Collections.emptyList());
		secure.setAllowedStaticImports(Collections.emptyList());
		secure.setAllowedStaticStarImports(allowedAndObject.stream().map(name -> name + ".").collect(Collectors.toList()));
		secure.setAllowedReceivers(allowedAndObject);
		// a[b], like a.getAt(b) and a.putAt(b, c) in DENIED, reads or writes any property of a by its name, of each item in a list too.
		secure.setDisallowedTokens(Collections.singletonList(Types.LEFT_SQUARE_BRACKET));
		// A variable's class, as in FileOutputStream f = l or a for loop over l, would construct one from l's items.
		Predicate<ClassNode> declarable = type -> allowedAndObject.contains(type.getName()) || ClassHelper.isPrimitiveType(type);
		secure.addStatementCheckers(statement -> !(statement instanceof ForStatement) || declarable.test(((ForStatement) statement).getVariableType()));
		secure.addExpressionCheckers(expression -> {
			if (expression instanceof MethodCallExpression) {
				String name = ((MethodCallExpression) expression).getMethodAsString();
				return name != null && !DENIED.contains(name);
			}
			if (expression instanceof PropertyExpression) {
				String name = ((PropertyExpression) expression).getPropertyAsString();
				return name != null && !DENIED.contains(name);
			}
			// A class named anywhere, as in a.asType(FileOutputStream), which would construct one from a's items.
			if (expression instanceof CastExpression || expression instanceof ClassExpression) {
				return ALLOWED.contains(expression.getType().getName());
			}
			if (expression instanceof VariableExpression) {
				return declarable.test(((VariableExpression) expression).getOriginType());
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
		// Runs after the checks above: a value's methods and properties are taken only from a plain value, and answer only one.
		CompilationCustomizer plainValues = new CompilationCustomizer(CompilePhase.CANONICALIZATION) {
			@Override
			public void call(SourceUnit source, GeneratorContext context, ClassNode classNode) {
				new ClassCodeExpressionTransformer() {
					@Override
					protected SourceUnit getSourceUnit() {
						return source;
					}

					@Override
					public Expression transform(Expression expression) {
						Expression transformed = expression == null ? null : expression.transformExpression(this);
						if (transformed instanceof MethodCallExpression) {
							MethodCallExpression call = (MethodCallExpression) transformed;
							call.setObjectExpression(plainReceiver(call.getObjectExpression()));
							return plain(call);
						}
						if (transformed instanceof PropertyExpression) {
							PropertyExpression property = (PropertyExpression) transformed;
							property.setObjectExpression(plainReceiver(property.getObjectExpression()));
							return plain(property);
						}
						if (transformed instanceof BinaryExpression && Types.isAssignment(((BinaryExpression) transformed).getOperation().getType())) {
							BinaryExpression assignment = (BinaryExpression) transformed;
							assignment.setLeftExpression(written(assignment.getLeftExpression()));
						}
						if (transformed instanceof PostfixExpression) {
							((PostfixExpression) transformed).setExpression(written(((PostfixExpression) transformed).getExpression()));
						}
						if (transformed instanceof PrefixExpression) {
							((PrefixExpression) transformed).setExpression(written(((PrefixExpression) transformed).getExpression()));
						}
						return transformed instanceof StaticMethodCallExpression ? plain(transformed) : transformed;
					}

					// A class the script names was checked while compiling; a call's or property's answer, already transformed, is checked once.
					private Expression plainReceiver(Expression receiver) {
						return receiver instanceof ClassExpression || receiver instanceof StaticMethodCallExpression ? receiver : plain(receiver);
					}

					// A property that is assigned or stepped is written, not read.
					private Expression written(Expression target) {
						return target instanceof StaticMethodCallExpression
								? ((ArgumentListExpression) ((StaticMethodCallExpression) target).getArguments()).getExpression(0) : target;
					}

					private Expression plain(Expression value) {
						return new StaticMethodCallExpression(ClassHelper.make(GroovyScriptEngine.class), "plainValue", new ArgumentListExpression(value));
					}
				}.visitClass(classNode);
			}
		};
		sandbox.addCompilationCustomizers(noAnnotations, secure, plainValues);
	}

	/** Answers the value when it and every item in it are plain, else refuses the script; scripts call this on their values as they run. */
	public static Object plainValue(Object value) {
		Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		List<Object> unchecked = new ArrayList<>(Collections.singletonList(value));
		while (!unchecked.isEmpty()) {
			Object item = unchecked.remove(unchecked.size() - 1);
			if (item != null && seen.add(item)) {
				if (!isPlain(item.getClass())) {
					throw new SecurityException("A script may not use a " + item.getClass().getName());
				}
				items(item).forEach(unchecked::add);
			}
		}
		return value;
	}

	// Spread calls and property reads on a list reach its items, so a list, map or array is plain only when its items are.
	private static Stream<?> items(Object value) {
		return value instanceof Collection ? ((Collection<?>) value).stream()
				: value instanceof Map ? ((Map<?, ?>) value).entrySet().stream()
				: value instanceof Map.Entry ? Stream.of(((Map.Entry<?, ?>) value).getKey(), ((Map.Entry<?, ?>) value).getValue())
				: value instanceof Object[] ? Arrays.stream((Object[]) value) : Stream.empty();
	}

	private static boolean isPlain(Class<?> type) {
		return type.isArray() ? isPlain(type.getComponentType())
				: type.isPrimitive() || !(type.getClassLoader() instanceof GroovyClassLoader) && PLAIN.stream().anyMatch(plain -> plain.isAssignableFrom(type));
	}

	public Object executeObject(String script, Map<String, Object> vars) {
		Binding binding = new Binding();
		if (vars != null) {
			vars.forEach(binding::setVariable);
		}
		// A script's answer, like its bare names (its own properties, metaClass or binding, or a class), is plain too.
		return plainValue(new GroovyShell(binding, sandbox).evaluate(script));
	}
}

// Stand-in for the platform's script engine, on Groovy.
package com.lc.ibps.base.core.engine.script;

import java.util.Map;

import org.springframework.stereotype.Component;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

@Component
public class GroovyScriptEngine {
	public Object executeObject(String script, Map<String, Object> vars) {
		Binding binding = new Binding();
		if (vars != null) {
			vars.forEach(binding::setVariable);
		}
		return new GroovyShell(binding).evaluate(script);
	}
}

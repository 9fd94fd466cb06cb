/*
 * Rewrites a URL template with {{name}} placeholders into a String.format pattern once, in
 * preHandler, then fills each placeholder in postHandler from the matching request parameter.
 * Placeholder names are kept in order in paramKeys, and originUrl is overwritten with the pattern.
 * The instance therefore carries state between the two phases, and paramKeys only grows, so
 * preHandler should run once per instance. getParameterUrl returns whatever the last postHandler
 * produced.
 */
package cn.garrero.android.net.annotationprocessor;

import cn.garrero.android.net.annotations.ParameterUrl;
import cn.garrero.android.net.core.IParamProcessor;
import cn.garrero.android.net.core.RequestParam;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParameterUrlProcessor implements IParamProcessor<ParameterUrl> {

    private String originUrl;
    private String parameterUrl;
    private final List<String> paramKeys = new LinkedList<>();
    /**
     * Lazy group captures the word-character name inside double braces, e.g. "id" from "{{id}}".
     */
    private final Pattern paramPattern = Pattern.compile("\\{\\{(\\w+?)\\}\\}");

    @Override
    public Class getAnnotationType() {
        return ParameterUrl.class;
    }

    @Override
    public void preHandler(ParameterUrl annotation, Map<String, RequestParam> params) {
        originUrl = annotation.value();
        if (originUrl == null || originUrl.length() <= 0) return;
        parameterUrl = originUrl;
        Matcher matcher = paramPattern.matcher(originUrl);
        while (matcher.find()) {
            String key = matcher.group(1);
            if (key != null && key.length() > 0) {
                paramKeys.add(key);
            }
        }
        // Existing percent signs are doubled so format keeps them literal, e.g. "a%20b/{{id}}"
        // becomes "a%%20b/%s". This is done only when placeholders exist, because otherwise the
        // URL never goes through format.
        if (!paramKeys.isEmpty()) originUrl = originUrl.replace("%", "%%");
        for (String key : paramKeys) {
            String target = String.format("{{%s}}", key);
            // replace swaps every occurrence, so "{{id}}/{{id}}" becomes "%s/%s" on the first
            // pass. paramKeys also holds "id" twice, so the argument count still matches.
            originUrl = originUrl.replace(target, "%s");
        }
    }

    @Override
    public boolean postHandler(ParameterUrl annotation, Map<String, RequestParam> params) {
        // Resets to the unfilled pattern each call, so a false return leaves parameterUrl with %s
        // markers in it.
        parameterUrl = originUrl;
        List<Object> urlParams = new ArrayList<>();
        for (String key : paramKeys) {
            RequestParam rp = params.get(key);
            // A placeholder with no parameter becomes an empty string, but an existing parameter
            // that is empty aborts with false.
            if (rp == null) {
                urlParams.add("");
                continue;
            }
            if (rp.isEmpty()) {
                return false;
            }
            urlParams.add(rp.getParamValue());
        }
        if (paramKeys.size() > 0) {
            // Example: "/user/%s/info" with id "42" gives "/user/42/info".
            parameterUrl = String.format(originUrl, urlParams.toArray());
        }
        return true;
    }

    public String getParameterUrl() {
        return parameterUrl;
    }

}

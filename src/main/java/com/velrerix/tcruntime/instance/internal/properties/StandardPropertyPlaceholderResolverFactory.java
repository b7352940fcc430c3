/*
 * Chooses a placeholder resolver for a file from its path relative to the instance directory. The
 * three listed Tomcat configuration files get a
 * CatalinaPropertiesUpdatingPropertyPlaceholderResolver around a standard resolver. Other XML
 * files and .properties files get a CatalinaPropertiesAwarePropertyPlaceholderResolver wrapper.
 * Any other file gets a bare StandardPropertyPlaceholderResolver. Set the applyTemplate flag
 * before creating resolvers, because it is passed on only at creation time.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Creates <code>PropertyPlaceholderResolver</code>s.
 * 
 */
public final class StandardPropertyPlaceholderResolverFactory implements PropertyPlaceholderResolverFactory {
    
    /**
     * Matched by exact string equality, so a relative path must have exactly this form, with
     * forward slashes and no leading slash, to be treated as a Tomcat-processed file.
     */
    private final static List<String> TOMCAT_PROCESSED_XML_FILES = Arrays.asList("conf/server.xml", "conf/web.xml", "conf/context.xml");
    private boolean isApplyTemplate;

    public PropertyPlaceholderResolver createPropertyPlaceholderResolver(File file, File instanceDirectory, boolean ignoreMissingPropertyPlaceholders) {
        String relativePath = FileUtils.getRelativePath(instanceDirectory, file);
        // This test must come before isXmlFile, because these paths also end in ".xml" and would
        // otherwise take the generic XML branch.
        if(isTomcatProcessedXmlFile(relativePath)) {
            
            StandardPropertyPlaceholderResolver standardResolver = new StandardPropertyPlaceholderResolver();
            standardResolver.setIgnoreNotFoundValue(ignoreMissingPropertyPlaceholders);
            
            CatalinaPropertiesUpdatingPropertyPlaceholderResolver catResolver = new CatalinaPropertiesUpdatingPropertyPlaceholderResolver(standardResolver, instanceDirectory);
            // The flag is copied when the resolver is created, so a later setApplyTemplate call
            // does not change resolvers that were already returned.
            catResolver.setSkipRollbackOriginatorOnProperty(isApplyTemplate());
            
            return catResolver;
        } else if(isXmlFile(relativePath)){
            // missing values are always ignored for XML files not processed by Tomcat
            StandardPropertyPlaceholderResolver resolver = new StandardPropertyPlaceholderResolver();
            resolver.setIgnoreNotFoundValue(true);
            return new CatalinaPropertiesAwarePropertyPlaceholderResolver(resolver);
        } else if(isPropertiesFile(relativePath)) {
            // ignoreMissingPropertyPlaceholders is not applied here or in the fallback below:
            // these resolvers keep ignoreNotFoundValue false, so a placeholder with no value and
            // no default raises NoPropertyValueProvidedException.
            return new CatalinaPropertiesAwarePropertyPlaceholderResolver(new StandardPropertyPlaceholderResolver());
        }
        
        return new StandardPropertyPlaceholderResolver();
        
    }
    
    /**
     * Returns <code>true</code> if this file is one of those parsed by Tomcat at startup
     */
    private boolean isTomcatProcessedXmlFile(String relativePath)
    {
        if (TOMCAT_PROCESSED_XML_FILES.contains(relativePath)) {
            return true;
        }
        return false;
    }
    
    /**
     * A null path counts as not matching. The suffix check is case-sensitive, so "FILE.XML" falls
     * through to the later branches.
     */
    private boolean isXmlFile(String relativePath) {
        if (relativePath != null && relativePath.endsWith(".xml")) {
            return true;
        }
        return false;
    }
    
    private boolean isPropertiesFile(String relativePath) {
        if (relativePath != null && relativePath.endsWith(".properties")) {
            return true;
        }
        return false;
    }

    /**
     * The ignore flag keeps its default of false, so an unresolved placeholder with no default
     * fails resolution.
     */
    public PropertyPlaceholderResolver createPropertyPlaceholderResolver() {
        return new StandardPropertyPlaceholderResolver();
    }

    public boolean isApplyTemplate() {
        return isApplyTemplate;
    }

    public void setApplyTemplate(boolean isApplyTemplate) {
        this.isApplyTemplate = isApplyTemplate;
    }

}

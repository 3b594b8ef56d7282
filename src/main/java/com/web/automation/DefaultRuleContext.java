/*
 * Builds rule node trees from OptionsNode configuration and holds the variable scopes and operator
 * tables those nodes look up. Configuration names a node's type by UUID. loadNode maps that UUID
 * through a static registry to a node class, constructs the class by reflection with this context,
 * and lets the node load its own sub-configuration, which recurses for nested nodes. Scopes and
 * tables are stored under random UUIDs in registration order, and lookups by namespace or symbol
 * return the first match. Nodes read the strict flag to decide case handling.
 */
package com.web.automation;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class DefaultRuleContext implements RuleContext
{
    public DefaultRuleContext(boolean strict)
    {
        strictMode = strict;
    }
    
    /**
     * Defaults to non-strict mode, in which BinaryRuleNode asks operators to ignore case.
     */
    public DefaultRuleContext()
    {
        this(false);
    }

    @Override
    public UUID registerOperatorTable(OperatorTable table)
    {
        // Each call makes a new random id, so registering the same table twice creates two
        // entries.
        UUID id = UUID.randomUUID();
        operatorTables.put(id, table);
        return id;
    }
    
    @Override
    public Variant evaluate(Reference reference)
    {
        Variant result = null;
        // The reference's namespace selects the scope. With no matching scope the result is null,
        // not an empty Variant.
        VariableScope scope = findScope(reference.getNamespace());
        if (null != scope)
        {
            result = scope.resolve(reference);
        }
        else
        {
            result = null;
        }
        return result;
    }

    @Override
    public UUID registerScope(VariableScope scope)
    {
        UUID id = UUID.randomUUID();
        scopes.put(id, scope);
        return id;
    }

    @Override
    public boolean isStrict()
    {
        return strictMode;
    }

    @Override
    public boolean loadRoot(OptionsNode config)
    {
        // The root is replaced even when loading fails, which leaves it null.
        root = loadNode(config, ROOT_NAME);
        return null != root;
    }

    @Override
    public RuleNode getRoot()
    {
        return root;
    }
    
    @Override
    public VariableScope findScope(String aNamespace)
    {
        // LinkedHashMap keeps registration order, so the earliest registered scope that reports
        // the namespace wins.
        Iterator iter = scopes.values().iterator();
        while (iter.hasNext())
        {
            VariableScope scope = (VariableScope) iter.next();
            if (scope.hasVariable(aNamespace))
            {
                return scope;
            }
        }
        
        return null;
    }
    
    @Override
    public OperatorTable findOperatorTable(String aSymbol)
    {
        Iterator iter = operatorTables.values().iterator();
        while (iter.hasNext())
        {
            OperatorTable table = (OperatorTable) iter.next();
            if (table.hasOperator(aSymbol))
            {
                return table;
            }
        }
        
        return null;
    }
    
    @Override
    public void removeOperatorTable(UUID aId)
    {
        operatorTables.remove(aId);
    }
    
    @Override
    public OperatorTable getOperatorTable(UUID aId)
    {
        return (OperatorTable) operatorTables.get(aId);
    }

    @Override
    public void removeScope(UUID aId)
    {
        scopes.remove(aId);
    }
    
    @Override
    public VariableScope getScope(UUID aId)
    {
        return (VariableScope) scopes.get(aId);
    }

    @Override
    public RuleNode loadNode(OptionsNode config, String name)
    {
        RuleNode result = null;
        
        if (config.hasProperty(name))
        {
            try
            {
                Variant rootVar = config.getProperty(name);
                // The property value is the type UUID, optionally wrapped in braces, and the
                // braces are stripped before parsing.
                String typeIdString = rootVar.asString().replaceAll("[{}]", "");
                RuleNode node = createNode(UUID.fromString(typeIdString));
                if (null != node)
                {
                    // The node loads from the child OptionsNode stored under the same name, so
                    // nesting follows the configuration tree.
                    if(node.load(config.getChild(name)))
                    {
                        result = node;
                    }
                }
            }
            catch (Exception ex)
            {
                // A malformed UUID, or any exception from the node's load, is swallowed and
                // reported as null.
                result = null;
            }
        }

        return result;
    }

    @Override
    public RuleNode createNode(UUID typeId)
    {
        RuleNode result = null;
        
        // Unknown type ids give null. The class must have a public constructor that takes a
        // RuleContext. If that constructor is missing, fails, or builds something that is not a
        // RuleNode, the result is null.
        if (TYPE_REGISTRY.containsKey(typeId))
        {
            Class classObj = (Class) TYPE_REGISTRY.get(typeId);
            
            result = null;
            try
            {
                Constructor ctor = classObj.getConstructor(RuleContext.class);
                if (null == ctor)
                {
                    result = null;
                }
                else
                {
                    Object obj = ctor.newInstance(this);
                    if (!(obj instanceof RuleNode))
                    {
                        result = null;
                    }
                    else
                    {
                        result = (RuleNode) obj;
                    }
                }
            }
            catch(Exception ex)
            {
                result = null;
            }
        }
        
        return result;
    }
    
    private Map operatorTables = new LinkedHashMap();
    private Map scopes = new LinkedHashMap();
    private RuleNode root = null;
    private boolean strictMode = false;
    
    private static final String ROOT_NAME = "root";
    /**
     * Static, so it is shared by all contexts; it maps the configuration type ids to the three
     * node classes.
     */
    private static final Map TYPE_REGISTRY = new HashMap();
    
    static
    {
        TYPE_REGISTRY.put(UUID.fromString("A551EEC8-F462-4D3B-9700-0A1765620D88"), ValueRuleNode.class);
        TYPE_REGISTRY.put(UUID.fromString("4547887D-0C2D-4467-BFE3-A145353040F9"), BinaryRuleNode.class);
        TYPE_REGISTRY.put(UUID.fromString("7D4B0E50-2573-416B-B124-AF528617FE74"), CompositeRuleNode.class);
    }
}

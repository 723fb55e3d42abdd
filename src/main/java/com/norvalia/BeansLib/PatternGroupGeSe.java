/*
 * Mutable holder for the ids and names of a pattern, a group and a scheme, all kept as plain
 * strings.
 */
package com.norvalia.BeansLib;

public class PatternGroupGeSe
{
    /**
     * Every field starts as an empty string, so the getters return null only if a setter was given
     * null.
     */
    String patternid="",patternname="",groupid="", groupname ="", schemeid="",schemename="";

    /**
     * Setters store the value as given, and ids stay strings without being parsed.
     */
    public void setPatternId(String PatternId){
        this.patternid = PatternId;
    }
    public String getPatternId(){
        return patternid;
    }
    public void setPatternName(String PatternName){
        this.patternname = PatternName;
    }
    public String getPatternName(){
        return patternname;
    }
    public void setGroupId(String GroupId){
        this.groupid = GroupId;
    }
    public String getGroupId(){
        return groupid;
    }
    public void setGroupName(String GroupName){
        this.groupname = GroupName;
    }
    public String getGroupName(){
        return groupname;
    }

    public void setSchemeId(String SchemeId){
        this.schemeid = SchemeId;
    }
    public String getSchemeId(){
        return schemeid;
    }
    public void setSchemeName(String SchemeName){
        this.schemename = SchemeName;
    }
    public String getSchemeName(){
        return schemename;
    }
}

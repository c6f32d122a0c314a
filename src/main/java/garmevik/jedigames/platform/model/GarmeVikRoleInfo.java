package garmevik.jedigames.platform.model;

/**
 * A game role as submitRoleInfo reports it.
 */
public class GarmeVikRoleInfo {

    public String cpServerId;
    public String cpUid;
    public String cpUserLevel;
    public int cpVip;
    public String cpUserName;
}

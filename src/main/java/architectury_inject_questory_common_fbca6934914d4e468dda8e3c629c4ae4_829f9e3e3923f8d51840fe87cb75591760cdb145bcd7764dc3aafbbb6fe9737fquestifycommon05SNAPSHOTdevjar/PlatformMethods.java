/*
 * Always returns the fixed platform name "fabric" as the current target; the class holds no state.
 */
package architectury_inject_questory_common_fbca6934914d4e468dda8e3c629c4ae4_829f9e3e3923f8d51840fe87cb75591760cdb145bcd7764dc3aafbbb6fe9737fquestifycommon05SNAPSHOTdevjar;

public final class PlatformMethods {
  public static String getCurrentTarget() {
    return "fabric";
  }
}

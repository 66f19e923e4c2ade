package wj.utils;

/**
 * Placeholder class with no members.
 */
public class WJFacebook {
  //NO FACEBOOK IN THIS VERSION
}

package app.util2;

/**
 * Declares no members, so it carries no state or behaviour.
 */
public class Placeholder {

}

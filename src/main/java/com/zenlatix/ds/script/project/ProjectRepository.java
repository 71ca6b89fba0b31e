package com.zenlatix.ds.script.project;

/**
 * Marks the repository of a project (where its versions, entries and locks are kept). The
 * operations are package-private, on {@link ProjectRepositoryProxy}.
 */
interface ProjectRepository {
}
